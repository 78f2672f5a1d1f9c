package com.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.activity.LoginActivity;
import com.test.activity.MainActivity;

import org.junit.Test;

/**
 * Starts the app the way Android does, here through Robolectric, its host: the host stand-in on a
 * free local port, external storage mounted, the launcher, then a person's login on the login
 * screen (with "sync house data" ticked). Prints each screen reached and the texts it shows.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        System.out.println("host stand-in on 127.0.0.1:" + host.port());
        LoginActivity login = start();
        print(login);
        // true ticks "sync house data", so the house is downloaded before the main screen opens.
        logIn(login, "127.0.0.1", host.port(), host.password, true);
        // The main screen is started only once the sync is done; reading it earlier finds nothing.
        awaitResult(login);
        MainActivity main = next(login);
        print(main);
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                texts.append(" \"").append(t.getText()).append('"');
            } else if (t.getHint() != null) {
                texts.append(" [").append(t.getHint()).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
