package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aemobile.util.DeviceType;
import com.test.activity.LoadingActivity;
import com.test.activity.LoginActivity;
import com.test.activity.MainActivity;
import com.test.kinkony.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HostStandIn;

/** Drives the app as a person does, against the host stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** the arrays of a house file past FLOOR, ROOM and DEVICE, empty, for a house that a test writes */
    protected static final String OTHER_ARRAYS = ",\"SENSOR\":[],\"DEVICE_KEY\":[],\"TEMP_SENSOR\":[],\"RELAY\":[],"
            + "\"BUGLE\":[],\"TRANSFER\":[],\"TSF_SENSOR\":[],\"VIDICON\":[],\"SCENE\":[]";

    /**
     * A new host for each test, so state the host records never carries from one test to the next.
     */
    protected HostStandIn host;

    @Before
    public void startHost() throws Exception {
        // The port actually in use is read back through host.port() at login.
        host = new HostStandIn(0);
        // Set before each test, since Robolectric shadow state is reset between tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopHost() throws Exception {
        // @After runs even when a test fails, so the host is released either way.
        host.close();
    }

    /** the launcher, and the login screen that it opens after 500 ms */
    protected LoginActivity start() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // If less than 500 ms passes, the login screen has not been started and next() fails its
        // assertNotNull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (LoginActivity) next(loading);
    }

    /** launches the activity that {@code from} started last */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // This takes the intent off the queue, so a second next() on the same activity needs a
        // second start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // The cast is unchecked: a wrong T shows up as a ClassCastException at the caller's
            // assignment.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the intent, so extras such as deviceId reach onCreate.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** clicks a button of {@code from} and launches the screen that it starts */
    protected static <T extends Activity> T open(Activity from, int buttonId) {
        from.findViewById(buttonId).performClick();
        return next(from);
    }

    /** the sync runs on a thread: waits until {@code from} starts a screen or shows a toast */
    protected static void awaitResult(Activity from) throws InterruptedException {
        // Cleared first, so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        // Polls at most 500 × 20 ms = 10 s. It peeks rather than takes, so next() still finds the
        // intent; idling runs what the sync thread posted.
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Fills the form and clicks login without waiting; callers wait for the result themselves.
     */
    protected void logIn(LoginActivity login, String domain, int port, String password, boolean sync) {
        ((EditText) login.findViewById(R.id.domain)).setText(domain);
        ((EditText) login.findViewById(R.id.port)).setText(String.valueOf(port));
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.isCheckServer)).setChecked(sync);
        login.findViewById(R.id.login).performClick();
    }

    /** start, log in with the house synced from the host: the main screen */
    protected MainActivity mainScreen() throws InterruptedException {
        LoginActivity login = start();
        logIn(login, "127.0.0.1", host.port(), host.password, true);
        awaitResult(login);
        return next(login);
    }

    /** the main screen, floor 1F, room Living, then the screen that the device of that type opens */
    protected <T extends Activity> T openDevice(DeviceType type) throws InterruptedException {
        MainActivity main = mainScreen();
        // Order matters: room buttons appear after their floor is touched, and device buttons
        // after their room.
        touch(ringButton(main, "1F", null));
        touch(ringButton(main, "Living", null));
        touch(ringButton(main, null, type));
        return next(main);
    }

    /** a floor (by its text), a room (by its name) or a device (by its type) on the main ring */
    protected static WLWButton ringButton(Activity main, String label, DeviceType type) {
        ViewGroup ring = main.findViewById(R.id.baseScreen);
        for (int i = 0; i < ring.getChildCount(); i++) {
            if (ring.getChildAt(i) instanceof WLWButton) {
                WLWButton b = (WLWButton) ring.getChildAt(i);
                // A room has a name and no device type. A floor has no name and is matched by its
                // text. A device is matched by type, and the first in child order wins.
                boolean room = label != null && b.getDeviceType() == null && label.equals(b.getName());
                boolean floor = label != null && b.getName() == null && label.equals(b.getText().toString());
                if (room || floor || (type != null && type == b.getDeviceType())) {
                    return b;
                }
            }
        }
        // Reached also when both label and type are null.
        throw new AssertionError("not on the ring: " + label + " " + type);
    }

    /** a finger down and up */
    protected static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Up 50 ms after down, at the same point. Idling runs whatever the touch posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** row {@code position} of a screen's list, as its adapter draws it */
    protected static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // A null convertView makes the adapter build a fresh row with its own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    protected static int rows(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** clicks a button and checks what the host received and what the screen said */
    protected void press(View button, String command) {
        // The asserts follow the click with no wait, so the command must reach the host before
        // performClick returns.
        button.performClick();
        assertEquals(command, lastCommand());
        assertEquals(button.getContext().getString(R.string.connectedsuccessed), toast());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** what the host received last */
    protected String lastCommand() {
        // Throws when the host has received nothing.
        return host.received.get(host.received.size() - 1);
    }
}
