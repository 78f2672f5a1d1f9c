/*
 * Drives the device screens end to end against the in-process host from AppTest: each test logs in
 * with a synced house, picks a floor, room and device on the main ring, then presses buttons and
 * checks the exact command text the host received and the toast shown. Ring state is read back
 * through the WLWButton children of R.id.baseScreen, and scrolling is driven by calling the ring's
 * gesture methods directly. Most tests rely on the host's default house; the ring-window test
 * writes its own house into host.house before logging in.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.aemobile.util.DeviceType;
import com.test.activity.CurtainActivity;
import com.test.activity.DefenseActivity;
import com.test.activity.GamePlayActivity;
import com.test.activity.InfoActivity;
import com.test.activity.LightActivity;
import com.test.activity.LoginActivity;
import com.test.activity.MainActivity;
import com.test.activity.MaskActivity;
import com.test.activity.MediaActivity;
import com.test.activity.MoreActivity;
import com.test.activity.OtherActivity;
import com.test.activity.RelayActivity;
import com.test.activity.WebcamActivity;
import com.test.kinkony.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeviceScreensTest extends AppTest {
    /**
     * The four radio command prefixes, indexed as the key letters RA, RB, RC and RD map to them;
     * the media test also picks PREFIX[k % 4] for key k.
     */
    static final String[] PREFIX = {"PT2262_315M", "PT2262_433M", "EV1527_315M", "EV1527_433M"};

    /** the device ring in order, null for a device outside the window */
    private static List<DeviceType> deviceTypes(MainActivity main) {
        // Only buttons that carry a device type are device buttons; floor and room buttons have
        // none and are skipped, so the list holds just the outer ring in child order.
        ViewGroup ring = main.findViewById(R.id.baseScreen);
        List<DeviceType> types = new ArrayList<DeviceType>();
        for (int i = 0; i < ring.getChildCount(); i++) {
            View v = ring.getChildAt(i);
            if (v instanceof WLWButton && ((WLWButton) v).getDeviceType() != null) {
                // A hidden device button is kept as null rather than dropped, so a test can see
                // where the window cuts the ring.
                types.add(v.getVisibility() == View.VISIBLE ? ((WLWButton) v).getDeviceType() : null);
            }
        }
        return types;
    }

    /** a finger on the main ring turns it by 20 degrees at radius r */
    private static void turn(MainActivity main, float r) {
        // The finger goes down at radius r straight left of the circle centre, then moves to
        // (centerX - r·sin 70°, centerY - r·cos 70°), about (-0.94r, -0.34r) from the centre,
        // which is 20 degrees further round at the same radius.
        long t = SystemClock.uptimeMillis();
        MotionEvent from = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, Config.centerX - r, Config.centerY, 0);
        MotionEvent to = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE,
                (float) (Config.centerX - r * Math.sin(Math.toRadians(70))),
                (float) (Config.centerY - r * Math.cos(Math.toRadians(70))), 0);
        WLWAbsoluteLayout ring = main.findViewById(R.id.baseScreen);
        // onDown and onScroll are called directly, with zero scroll distances, so no gesture
        // detector or real touch stream is needed.
        ring.onDown(from);
        ring.onScroll(from, to, 0, 0);
    }

    /** the threads that WLWAbsoluteLayout runs */
    private static int ringThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Frames of any nested or anonymous class of WLWAbsoluteLayout mark a thread as
                // the ring's; the break counts each thread once even when several of its frames
                // match.
                if (frame.getClassName().startsWith(WLWAbsoluteLayout.class.getName() + "$")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /**
     * Floors, then rooms, then devices appear as each ring button is touched; Kitchen is only
     * looked up, which fails if it is not on the room ring.
     */
    @Test
    public void mainRingShowsFloorsRoomsGroupedDevicesAndTemperature() throws Exception {
        MainActivity main = mainScreen();
        assertEquals("DemoHouse", text(main.getWindow().getDecorView(), R.id.txtAppId));
        touch(ringButton(main, "1F", null));
        ringButton(main, "Kitchen", null);
        touch(ringButton(main, "Living", null));

        // The expected order shows devices grouped by type on the ring in the order JI, MB, CL,
        // PD, MT, KT, SX, Other.
        assertEquals(Arrays.asList(DeviceType.JI, DeviceType.MB, DeviceType.CL, DeviceType.PD,
                DeviceType.MT, DeviceType.KT, DeviceType.SX, DeviceType.Other), deviceTypes(main));
        // Choosing the room leaves RF1101-READ-1 as the last command the host got, and its answer
        // fills the temperature and humidity fields checked next.
        assertEquals("RF1101-READ-1", lastCommand());
        assertEquals("26\u2103", text(main.getWindow().getDecorView(), R.id.tvTemplature));
        assertEquals("55%", text(main.getWindow().getDecorView(), R.id.tvHumidity));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llHumidity).getVisibility());

        touch(ringButton(main, null, DeviceType.MT));
        Intent media = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), media.getComponent().getClassName());
        // The device button passes the device's id and the room's name as extras, which the device
        // screens read for their title and data.
        assertEquals("16", media.getStringExtra("deviceId"));
        assertEquals("Living", media.getStringExtra("roomName"));
    }

    @Test
    public void lightsSendTheirKeysAndAnUnlearnedKeySendsNothing() throws Exception {
        LightActivity lights = openDevice(DeviceType.PD);
        assertEquals("Living =>" + lights.getString(R.string.light), text(lights.getWindow().getDecorView(), R.id.title));
        View ceiling = row(lights, R.id.list_view, 0);
        assertEquals("Ceiling", text(ceiling, R.id.txtLightName));
        // press checks both the command text and the success toast, so a wrong key and a failed
        // exchange are told apart.
        press(ceiling.findViewById(R.id.btnOpen), "PT2262_315M-SEND-1101");
        press(ceiling.findViewById(R.id.btnClose), "PT2262_315M-SEND-1100");

        // The host's count before the click proves the unlearned key sends nothing at all, not
        // just a different command.
        int sent = host.received.size();
        row(lights, R.id.list_view, 1).findViewById(R.id.btnOpen).performClick();
        assertEquals(lights.getString(R.string.noStudy), toast());
        assertEquals(sent, host.received.size());

        SeekBar dimmer = row(lights, R.id.list_view, 2).findViewById(R.id.sbLight);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself to
        // send; progress 4 gives key 1304 on the EV1527_315M prefix.
        dimmer.setProgress(4);
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        assertEquals("EV1527_315M-SEND-1304", lastCommand());
    }

    @Test
    public void curtainsOpenStopAndClose() throws Exception {
        CurtainActivity curtains = openDevice(DeviceType.CL);
        View curtain = row(curtains, R.id.list_view, 0);
        assertEquals("Curtain", text(curtain, R.id.tvCurtainName));
        press(curtain.findViewById(R.id.btnOpen), "EV1527_433M-SEND-1400");
        press(curtain.findViewById(R.id.btnStop), "EV1527_433M-SEND-1401");
        press(curtain.findViewById(R.id.btnClose), "EV1527_433M-SEND-1402");
    }

    @Test
    public void projectorScreensOpenAndClose() throws Exception {
        MaskActivity screens = openDevice(DeviceType.MB);
        View screen = row(screens, R.id.list_view, 0);
        assertEquals("Screen", text(screen, R.id.tvMaskName));
        press(screen.findViewById(R.id.btnOpen), "PT2262_315M-SEND-1500");
        press(screen.findViewById(R.id.btnClose), "PT2262_315M-SEND-1501");
    }

    @Test
    public void otherDevicesThreeToARowEachSendItsSensor() throws Exception {
        OtherActivity others = openDevice(DeviceType.Other);
        // Sensors are laid out three to a row, so two rows hold between four and six of them.
        assertEquals(2, rows(others, R.id.list_view));
        View first = row(others, R.id.list_view, 0);
        assertEquals("Door", text(first, R.id.btn3));
        press(first.findViewById(R.id.btn2), "PT2262_433M-SEND-5002");
        View second = row(others, R.id.list_view, 1);
        // The second row is only partly filled: its second slot is hidden, while its first still
        // sends.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn2).getVisibility());
        press(second.findViewById(R.id.btn1), "EV1527_433M-SEND-5004");
    }

    @Test
    public void relaysShowTheHostsBitsLeftmostFirstAndToggle() throws Exception {
        RelayActivity relays = openDevice(DeviceType.JI);
        WLWImageButton first = relays.findViewById(R.id.btn1);
        WLWImageButton second = relays.findViewById(R.id.btn2);
        // getID holds each relay's state as "1" or "0", read from the host's relay bits with relay
        // 1 as the leftmost bit.
        assertEquals("1", first.getID());
        assertEquals("0", second.getID());
        assertEquals("1", ((WLWImageButton) relays.findViewById(R.id.btn3)).getID());
        // Buttons 4 to 8 are hidden, so this host reports three relays.
        assertEquals(View.INVISIBLE, relays.findViewById(R.id.btn4).getVisibility());
        assertEquals(View.INVISIBLE, relays.findViewById(R.id.btn8).getVisibility());

        // Relays 1 and 3 start on, 0b10100000; turning relay 2 on sets bit 8 - 2 = 6, giving
        // 0b11100000, and the button's state flips to "1".
        press(second, "RELAY-SET_RELAY-2,SINGLE_ON");
        assertEquals(0b11100000, host.relays);
        assertEquals("1", second.getID());
        press(first, "RELAY-SET_RELAY-1,SINGLE_OFF");
        // Turning relay 1 off clears the top bit: 0b11100000 becomes 0b01100000.
        assertEquals(0b01100000, host.relays);
        assertEquals("0", first.getID());
    }

    @Test
    public void mediaButtonsEachSendOneOfTheDevicesKeys() throws Exception {
        MediaActivity media = openDevice(DeviceType.MT);
        int sent = host.received.size();
        // Buttons btn1 to btn31 are found by resource name, so the layout must keep those ids.
        for (int i = 1; i <= 31; i++) {
            media.findViewById(media.getResources().getIdentifier("btn" + i, "id", media.getPackageName())).performClick();
            assertEquals(media.getString(R.string.connectedsuccessed), toast());
        }
        Set<String> expected = new HashSet<String>();
        // Key k of the media device is sent with prefix PREFIX[k % 4] and a two-digit number after
        // 16: k = 5 gives PT2262_433M-SEND-1605.
        for (int k = 0; k < 31; k++) {
            expected.add(PREFIX[k % 4] + String.format("-SEND-16%02d", k));
        }
        // Compared as a set over only the commands sent after the screen opened, so the
        // button-to-key order does not matter, but all 31 keys must appear.
        assertEquals(expected, new HashSet<String>(host.received.subList(sent, host.received.size())));
    }

    @Test
    public void cameraPageComesFromItsVidiconRow() throws Exception {
        WebcamActivity camera = openDevice(DeviceType.SX);
        WebView page = camera.findViewById(R.id.webview);
        // The camera page URL is built from the vidicon row of the house data, with its user and
        // password as query parameters.
        assertEquals("http://127.0.0.1:8081/mobile.htm?usr=admin&pwd=admin", shadowOf(page).getLastLoadedUrl());

        // back, after a link inside the page, goes back in the page
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // Two history entries mean the page can go back, so the back key must step back in the
        // page once rather than close the screen.
        shadowOf(page).pushEntryToHistory("http://127.0.0.1:8081/video.htm");
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void settingsShowTheHostAndSaveSoundAndLanguage() throws Exception {
        MainActivity main = mainScreen();
        InfoActivity info = open(main, R.id.btnSetting);
        View screen = info.getWindow().getDecorView();
        assertEquals("HW1.2", text(screen, R.id.txthardwareinfo));
        assertEquals("SW3.4", text(screen, R.id.txtsoftwareinfo));
        assertEquals("26\u2103", text(screen, R.id.txttemlature));
        assertEquals(R.drawable.ico_sim2, shadowOf(info.findViewById(R.id.txtsimstatus).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.setting_signal3, shadowOf(info.findViewById(R.id.txtsimsignatrue).getBackground()).getCreatedFromResId());

        ((CheckBox) info.findViewById(R.id.chkAudio)).setChecked(false);
        // Unchecking the box changes the shared MyAudioManager flag and the stored preference at
        // once, with no save button.
        assertFalse(MyAudioManager.playAudio);
        assertFalse(info.getSharedPreferences("inteligenttools", 0).getBoolean("playAudio", true));

        ((Spinner) info.findViewById(R.id.lanSpinner)).setSelection(2);
        // The spinner's selection listener runs on the main looper, so it is idled before the
        // stored language is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, info.getSharedPreferences("inteligenttools", 0).getInt("lan", 0));
        // A fresh launch picks up the saved language; logging in with an empty host and password
        // must then show this English prompt as a toast.
        LoginActivity login = start();
        logIn(login, "", host.port(), "", false);
        assertEquals("Please enter the host, port and password", toast());
    }

    @Test
    public void defenseArmsDisarmsAndSwitchesTheSpeakerOnARelayHost() throws Exception {
        MainActivity main = mainScreen();
        MoreActivity more = open(main, R.id.btnOther);
        DefenseActivity defense = open(more, R.id.btnDefense);
        // Each press is followed by the host's own flag, so the test checks that the command was
        // acted on, not only sent.
        press(defense.findViewById(R.id.btnOpen), "EVENT-SET_WARNING-ON");
        assertTrue(host.warningOn);
        press(defense.findViewById(R.id.btnClose), "EVENT-SET_WARNING-OFF");
        assertFalse(host.warningOn);
        press(defense.findViewById(R.id.btnSound), "SPEAK-SET_SPEAK-ON");
        assertTrue(host.speakOn);
        press(defense.findViewById(R.id.btnSlient), "SPEAK-SET_SPEAK-OFF");
        assertFalse(host.speakOn);
    }

    @Test
    public void hostWithoutRelaysHidesRelaysAndTheSpeaker() throws Exception {
        // Set before logging in, so the relay-less host is what the app syncs from.
        host.relayHost = false;
        MainActivity main = mainScreen();
        touch(ringButton(main, "1F", null));
        touch(ringButton(main, "Living", null));
        assertFalse(deviceTypes(main).contains(DeviceType.JI));
        MoreActivity more = open(main, R.id.btnOther);
        DefenseActivity defense = open(more, R.id.btnDefense);
        assertEquals(View.INVISIBLE, defense.findViewById(R.id.btnSound).getVisibility());
        assertEquals(View.INVISIBLE, defense.findViewById(R.id.btnSlient).getVisibility());
    }

    @Test
    public void gamePlayScreenOpensOnItsLayout() {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        // The content frame holds exactly one child, the inflated game layout.
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void keyPrefixPicksTheRadioCommandAndANonOkAnswerFails() throws Exception {
        LightActivity lights = openDevice(DeviceType.PD);
        String[] ids = {"RA", "RB", "RC", "RD"};
        for (int i = 0; i < 4; i++) {
            // A key of RA to RD plus digits is sent as that letter's prefix, "-SEND-" and the
            // digits: RC77 gives EV1527_315M-SEND-77.
            lights.handleCommand(ids[i] + "77");
            assertEquals(PREFIX[i] + "-SEND-77", lastCommand());
            assertEquals(lights.getString(R.string.connectedsuccessed), toast());
        }
        // An unknown letter pair sends just the digits, 77, and the host's answer is not OK, so
        // the failure toast shows.
        lights.handleCommand("RX77");
        assertEquals("77", lastCommand());
        assertEquals(lights.getString(R.string.connectedfailed), toast());
    }

    @Test
    public void ringsShowAWindowPast5RoomsAnd6DevicesAndScrollIt() throws Exception {
        StringBuilder rooms = new StringBuilder();
        // Eight rooms on floor 1 exceed the room window of five, so some of them start hidden.
        for (int i = 1; i <= 8; i++) {
            rooms.append(i > 1 ? "," : "").append("{\"roomId\":\"").append(i).append("\",\"floor\":\"1\",\"roomName\":\"R").append(i).append("\"}");
        }
        StringBuilder devices = new StringBuilder();
        // Ten devices in room 1: PD and TD share one light button, so the ring holds 3 grouped
        // buttons plus 6 media, 9 in all.
        String[] types = {"PD", "TD", "CL", "MB", "MT", "MT", "MT", "MT", "MT", "MT"};
        for (int i = 0; i < types.length; i++) {
            devices.append(i > 0 ? "," : "").append("{\"deviceId\":\"").append(i).append("\",\"deviceName\":\"D").append(i)
                    .append("\",\"deviceRmk\":\"\",\"deviceType\":\"").append(types[i]).append("\",\"roomId\":\"1\",\"deviceIcon\":\"\"}");
        }
        // The house text begins with a byte-order mark and ends with the empty arrays of
        // OTHER_ARRAYS; room 9 on floor 2 holds a single TV.
        host.house = "\ufeff{\"SYSTEM_TITLE\":\"Big\",\"FLOOR\":[{\"floor\":\"1\",\"floorName\":\"1F\"},{\"floor\":\"2\",\"floorName\":\"2F\"}],"
                + "\"ROOM\":[" + rooms + ",{\"roomId\":\"9\",\"floor\":\"2\",\"roomName\":\"R9\"}],\"DEVICE\":[" + devices
                + ",{\"deviceId\":\"90\",\"deviceName\":\"TV\",\"deviceRmk\":\"\",\"deviceType\":\"MT\",\"roomId\":\"9\",\"deviceIcon\":\"\"}]"
                + OTHER_ARRAYS + "}";
        MainActivity main = mainScreen();
        touch(ringButton(main, "1F", null));
        // With 8 rooms, R8 falls inside the window and R7 outside it.
        assertEquals(View.INVISIBLE, ringButton(main, "R7", null).getVisibility());
        assertEquals(View.VISIBLE, ringButton(main, "R8", null).getVisibility());

        // lights, curtains and screens grouped: 3 + 6 media = 9 devices, the 8th outside the window
        touch(ringButton(main, "R1", null));
        // The window shows six devices: the eighth button, a media one, is hidden and kept as
        // null.
        assertEquals(Arrays.asList(DeviceType.MB, DeviceType.CL, DeviceType.PD, DeviceType.MT, DeviceType.MT,
                DeviceType.MT, DeviceType.MT, null, DeviceType.MT), deviceTypes(main));

        // the device ring turned, and turned back: a room with no devices then shows none
        turn(main, Config.rOut800);
        WLWAbsoluteLayout ring = main.findViewById(R.id.baseScreen);
        // The ring scrolls on its own thread after a turn; the loop waits up to 100 × 50 ms for
        // isScrolled to clear, idling the main looper so the thread's posted updates run.
        for (int i = 0; i < 100 && ring.isScrolled; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(ringButton(main, "R2", null));
        // R2 has no devices, so after the scroll the device ring must be fully cleared, not left
        // with R1's buttons.
        assertEquals(Arrays.asList(), deviceTypes(main));

        // a finger turns the room ring by 20 degrees, more than half a step: R7 comes in, R6 goes out
        turn(main, Config.rIn800);
        // A 20-degree turn of the room ring is more than half a step between rooms, so it moves
        // the window by one room.
        assertEquals(View.VISIBLE, ringButton(main, "R7", null).getVisibility());
        assertEquals(View.INVISIBLE, ringButton(main, "R6", null).getVisibility());

        // then a floor with one room: it shows, and opens its devices
        touch(ringButton(main, "2F", null));
        touch(ringButton(main, "R9", null));
        // A floor with one room still lists and opens it, and its single device shows.
        assertEquals(Arrays.asList(DeviceType.MT), deviceTypes(main));
    }

    @Test
    public void mainScreenEndsItsRingThreadWhenDestroyed() throws Exception {
        // The login screen is started first so the main screen can be built directly with the app
        // already set up.
        start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The ring threads are counted after setup so that threads left by earlier tests are part
        // of the baseline.
        int running = ringThreads();
        main.destroy();
        // Waits up to 50 × 20 ms for the count to change, since the thread ends after destroy
        // returns.
        for (int i = 0; i < 50 && ringThreads() == running; i++) {
            Thread.sleep(20);
        }
        // Exactly one thread must end: the one this main screen started.
        assertEquals(running - 1, ringThreads());
    }
}
