package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.test.activity.ImportActivity;
import com.test.activity.LoadingActivity;
import com.test.activity.LoginActivity;
import com.test.activity.MainActivity;
import com.test.activity.RoomActivity;
import com.test.kinkony.R;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("inteligenttools", Context.MODE_PRIVATE);
    }

    @Test
    public void startAppliesTheSavedLanguageMakesTheCacheAndOpensLoginAfter500ms() {
        // Stored before the activity is built so that start-up reads it. The assertion below shows
        // value 2 selects English.
        prefs().edit().putInt("lan", 2).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(Locale.ENGLISH, loading.getResources().getConfiguration().locale);
        // Start-up must have created the cache folder, whose path ends in "/kinkony/".
        assertTrue(Config.CACHE_PATH.endsWith("/kinkony/") && new File(Config.CACHE_PATH).isDirectory());

        assertNull(shadowOf(loading).peekNextStartedActivity());
        // Idling the main looper for 500 ms of simulated time runs the delayed start of the login
        // screen. The check before it proves nothing starts earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(next(loading) instanceof LoginActivity);
    }

    @Test
    public void rightPasswordOpensMainAndRemembersTheHost() {
        host.relayHost = false;
        LoginActivity login = start();
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        logIn(login, "127.0.0.1", host.port(), "12345678", false);

        assertTrue(next(login) instanceof MainActivity);
        // The password is read before the host information, as the first two received commands.
        assertEquals("PASSWORD-READ-ALL", host.received.get(0));
        assertEquals("INFORMATION-READ-HOST", host.received.get(1));
        // The clock written to the host is four digits, then five two-digit fields, all separated
        // by commas.
        assertTrue(host.time.matches("\\d{4},\\d\\d,\\d\\d,\\d\\d,\\d\\d,\\d\\d"));
        assertEquals(false, Config.isJidianqi);
        assertEquals("127.0.0.1", prefs().getString("domain", ""));
        // The port is saved as a string.
        assertEquals(String.valueOf(host.port()), prefs().getString("port", ""));
        assertEquals("12345678", prefs().getString("password", ""));

        // the next start fills the fields and offers the host from the history
        LoginActivity again = start();
        assertEquals("12345678", ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertEquals("127.0.0.1", ((AutoCompleteTextView) again.findViewById(R.id.domain)).getAdapter().getItem(0));

        // "remember password" unticked: the password is forgotten
        ((CheckBox) again.findViewById(R.id.rememberMe)).setChecked(false);
        logIn(again, "127.0.0.1", host.port(), "12345678", false);
        // With the box unticked, an empty string is stored rather than the key being removed. The
        // null default would otherwise come back.
        assertEquals("", prefs().getString("password", null));
        assertEquals("", ((EditText) start().findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void mistakesShowTheirMessageAndStayOnTheLoginScreen() throws Exception {
        LoginActivity login = start();
        logIn(login, "127.0.0.1", host.port(), "", false);
        assertEquals(login.getString(R.string.inputpas), toast());

        logIn(login, "127.0.0.1", host.port(), "87654321", false);
        assertEquals(login.getString(R.string.loginfail), toast());

        int closedPort;
        // Binding port 0 takes a free port and closing it leaves nothing listening there, so the
        // login below cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        logIn(login, "127.0.0.1", closedPort, "12345678", false);
        assertEquals(login.getString(R.string.connectedfail), toast());
        // None of the three failures opened another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void hostLoggedInToTwiceComesFirstInTheHistory() {
        logIn(start(), "localhost", host.port(), "12345678", false);
        logIn(start(), "127.0.0.1", host.port(), "12345678", false);
        logIn(start(), "127.0.0.1", host.port(), "12345678", false);
        ShowHandle db = new ShowHandle(start(), "it");
        db.OpenDb();
        ArrayList<String[]> history = db.getDomains();
        db.CloseDb();
        assertEquals(2, history.size());
        assertEquals("127.0.0.1", history.get(0)[0]);
    }

    @Test
    public void syncLoadsTheHouseFromTheHostAndOpensMain() throws Exception {
        host.splitEndMarker = true;
        MainActivity main = mainScreen();
        assertTrue(host.received.contains("FILE-READ-/mobile2.zip"));
        assertTrue(host.received.contains("FILE-READ-START"));
        assertTrue(new File(Config.CACHE_PATH + "mobile2.txt").exists());
        assertEquals("DemoHouse", ((TextView) main.findViewById(R.id.txtAppId)).getText().toString());
        ringButton(main, "2F", null);
    }

    @Test
    public void failedDownloadOrUnzipShowsAnalyfail() throws Exception {
        String house = host.house;
        host.house = null;
        LoginActivity login = start();
        logIn(login, "127.0.0.1", host.port(), "12345678", true);
        awaitResult(login);
        assertEquals(login.getString(R.string.analyfail), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the zip comes, but mobile2.txt can't be written
        host.house = house;
        // A directory at the file's path makes writing mobile2.txt fail even though the download
        // succeeds.
        assertTrue(new File(Config.CACHE_PATH + "mobile2.txt").mkdirs());
        logIn(login, "127.0.0.1", host.port(), "12345678", true);
        awaitResult(login);
        assertEquals(login.getString(R.string.analyfail), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void importReadsMobileTxtAndOpensTheRoomList() {
        logIn(start(), "127.0.0.1", host.port(), "12345678", false);
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        ((EditText) importer.findViewById(R.id.password)).setText("00000000");
        importer.findViewById(R.id.login).performClick();
        // The import screen's wrong-password message is compared as literal text.
        assertEquals("登陆失败，请确认密码！", toast());

        ((EditText) importer.findViewById(R.id.password)).setText("12345678");
        importer.findViewById(R.id.login).performClick();
        // The file request is second to last because the app follows it with FILE-READ-START, the
        // last command received.
        assertEquals("FILE-READ-/mobile.txt", host.received.get(host.received.size() - 2));
        assertTrue(next(importer) instanceof RoomActivity);
        ShowHandle db = new ShowHandle(importer, "it");
        db.OpenDb();
        assertEquals(2, db.getFloor().size());
        assertEquals(31, db.getDeviceKey("16").size());
        db.CloseDb();

        // a space that falls on the edge of a 1024-character read stays in the text
        String title = "x".repeat(1024 - "{\"SYSTEM_TITLE\":\"".length()) + " House";
        host.house = "\ufeff{\"SYSTEM_TITLE\":\"" + title + "\",\"FLOOR\":[],\"ROOM\":[],\"DEVICE\":[]" + OTHER_ARRAYS + "}";
        importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        ((EditText) importer.findViewById(R.id.password)).setText("12345678");
        importer.findViewById(R.id.login).performClick();
        // The saved title must keep that space and be whole.
        assertEquals(title, prefs().getString("system_title", ""));
    }
}
