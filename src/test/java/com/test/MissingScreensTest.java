/*
 * Robolectric tests for screens reached from the main screen's More page and from the import
 * screen's room list. These are the air conditioner, defense and scene links, the scene and event
 * grids, rooms, per-room devices and help. Most tests press a button and compare the command the
 * host receives. Others check which screen an intent starts and what a list row shows. roomList
 * reaches RoomActivity by logging in and then clicking through ImportActivity.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.aemobile.util.DeviceType;
import com.test.activity.AirActivity;
import com.test.activity.DefenseActivity;
import com.test.activity.DeviceActivity;
import com.test.activity.EventActivity;
import com.test.activity.HelpActivity;
import com.test.activity.ImportActivity;
import com.test.activity.InfoActivity;
import com.test.activity.MainActivity;
import com.test.activity.MoreActivity;
import com.test.activity.RoomActivity;
import com.test.activity.SceneActivity;
import com.test.activity.WebcamActivity;
import com.test.kinkony.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MissingScreensTest extends AppTest {

    private static String started(Activity from) {
        // Takes the next started intent, so repeated calls see each start once. It throws
        // NullPointerException if nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** start, log in, then the older import screen (nothing in the app opens it) and its room list */
    private RoomActivity roomList() {
        logIn(start(), "127.0.0.1", host.port(), host.password, false);
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // No password is typed before this click. The import screen must already hold one after
        // the login above.
        importer.findViewById(R.id.login).performClick();
        return next(importer);
    }

    @Test
    public void airConditionerButtonsAndTemperatureSendTheirKeys() throws Exception {
        AirActivity air = openDevice(DeviceType.KT);
        // The title joins the room name, " =>" and the air-conditioner string.
        assertEquals("Living =>" + air.getString(R.string.air), text(air.getWindow().getDecorView(), R.id.title));
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10};
        for (int k = 0; k < buttons.length; k++) {
            // Button k, counting from 0, sends 17 followed by k in two digits: btn1 sends 1700 and
            // btn10 sends 1709.
            press(air.findViewById(buttons[k]), String.format("PT2262_433M-SEND-17%02d", k));
        }
        SeekBar temperature = air.findViewById(R.id.sbTemplature);
        assertEquals(14, temperature.getMax());
        temperature.setProgress(5);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly.
        // Progress 5 then sends code 1715.
        shadowOf(temperature).getOnSeekBarChangeListener().onStopTrackingTouch(temperature);
        assertEquals("PT2262_433M-SEND-1715", lastCommand());
    }

    @Test
    public void moreOpensDefenseAndScenes() throws Exception {
        MainActivity main = mainScreen();
        MoreActivity more = open(main, R.id.btnOther);
        more.findViewById(R.id.btnDefense).performClick();
        // started consumes each intent, so the next check sees only the scene screen's start.
        assertEquals(DefenseActivity.class.getName(), started(more));
        more.findViewById(R.id.btnEvents).performClick();
        assertEquals(SceneActivity.class.getName(), started(more));
    }

    @Test
    public void scenesWithStatusYFourToARowRunOnATap() throws Exception {
        MainActivity main = mainScreen();
        MoreActivity more = open(main, R.id.btnOther);
        SceneActivity scenes = open(more, R.id.btnEvents);
        // Five scenes at four per row make two rows. Movie is the fourth in row one and Party sits
        // alone in row two.
        assertEquals(2, rows(scenes, R.id.list_view));
        View first = row(scenes, R.id.list_view, 0);
        assertEquals("Movie", text(first, R.id.txt4));
        assertNotNull(first.findViewById(R.id.btn1).getBackground());
        View second = row(scenes, R.id.list_view, 1);
        assertEquals("Party", text(second, R.id.txt1));
        // The unused cells in the last row are hidden but still take up space.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ll2).getVisibility());
        press(first.findViewById(R.id.btn2), "EVENT-RUN-2");
    }

    @Test
    public void roomListPairsRoomsAndItsButtonsOpenTheirScreens() {
        RoomActivity rooms = roomList();
        assertEquals(6, rows(rooms, R.id.ir_list_view));
        View first = row(rooms, R.id.ir_list_view, 0);
        // Two rooms share each row: row 0 shows room 0 on the left and room 1 on the right.
        assertEquals("ROOM_name1", text(first, R.id.room2));
        first.findViewById(R.id.room1).performClick();
        Intent devices = shadowOf(rooms).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), devices.getComponent().getClassName());
        // The room's name travels to the device screen as the extra ROOM_name.
        assertEquals("ROOM_name0", devices.getStringExtra("ROOM_name"));

        rooms.findViewById(R.id.btnHelp).performClick();
        assertEquals(HelpActivity.class.getName(), started(rooms));
        rooms.findViewById(R.id.btnInfo).performClick();
        assertEquals(InfoActivity.class.getName(), started(rooms));
        rooms.findViewById(R.id.btnEvent).performClick();
        assertEquals(EventActivity.class.getName(), started(rooms));
        rooms.findViewById(R.id.btnWebcam).performClick();
        assertEquals(WebcamActivity.class.getName(), started(rooms));
    }

    @Test
    public void deviceListSendsEachButtonsTransferCode() {
        RoomActivity rooms = roomList();
        row(rooms, R.id.ir_list_view, 0).findViewById(R.id.room1).performClick();
        DeviceActivity devices = next(rooms);
        assertEquals("ROOM_name0", text(devices.getWindow().getDecorView(), R.id.title));
        assertEquals(5, rows(devices, R.id.list_view));
        View second = row(devices, R.id.list_view, 1);
        assertEquals("device3", text(second, R.id.btn2));
        press(second.findViewById(R.id.btn2), "PT2262_315M-SEND-3");
        press(row(devices, R.id.list_view, 2).findViewById(R.id.btn1), "EV1527_433M-SEND-4");
    }

    @Test
    public void eventListTwoToARowRunsAnEvent() {
        RoomActivity rooms = roomList();
        EventActivity events = open(rooms, R.id.btnEvent);
        // Five events at two per row make three rows. The last row's second button is hidden
        // because the count is odd.
        assertEquals(3, rows(events, R.id.list_view));
        View first = row(events, R.id.list_view, 0);
        assertEquals("Home", text(first, R.id.btn1));
        press(first.findViewById(R.id.btn2), "EVENT-RUN-2");
        assertEquals(View.INVISIBLE, row(events, R.id.list_view, 2).findViewById(R.id.btn2).getVisibility());
    }

    @Test
    public void helpShowsTheHelpTextAndGoesBack() {
        RoomActivity rooms = roomList();
        HelpActivity help = open(rooms, R.id.btnHelp);
        View screen = help.getWindow().getDecorView();
        assertEquals(help.getString(R.string.helpdetail1), text(screen, R.id.help1));
        assertEquals(help.getString(R.string.helpdetail3), text(screen, R.id.help3));
        help.findViewById(R.id.btnBack).performClick();
        // Back only finishes the help screen and starts nothing.
        assertTrue(help.isFinishing());
    }
}
