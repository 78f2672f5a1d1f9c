/*
 * Checks that house data loaded by Import can be read back through ShowHandle, and that a zip
 * built by CopyOfExcelUtil unpacks with ZipUtils. The first test imports stubs/mobile2.txt twice,
 * then reads floors, rooms, devices, keys, scenes and per-id flags between OpenDb and CloseDb. It
 * then checks that a file with a renamed key is refused. Robolectric supplies the application
 * Context that both Import and ShowHandle need.
 */
package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.util.CopyOfExcelUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HouseDataTest {

    /**
     * Takes field i from each row, in row order: rows {"1","1F"} and {"2","2F"} with i = 1 give
     * ["1F","2F"]. A row shorter than i + 1 throws ArrayIndexOutOfBoundsException.
     */
    private static List<String> column(ArrayList<String[]> rows, int i) {
        List<String> values = new ArrayList<String>();
        for (String[] row : rows) {
            values.add(row[i]);
        }
        return values;
    }

    @Test
    public void importedHouseReadsBackThroughShowHandle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String house = new String(Files.readAllBytes(Paths.get("stubs/mobile2.txt")), StandardCharsets.UTF_8);
        assertTrue(new Import(app).importDB(house.substring(1)));
        assertTrue(new Import(app).importDB(house.substring(1))); // a second import replaces the first

        // Every query below returns rows of String arrays, and column picks one field from them.
        // Which field holds what differs by query: names at index 1, codes at index 3 for keys,
        // ids at index 0 for relays.
        ShowHandle db = new ShowHandle(app, "it");
        db.OpenDb();
        assertEquals(Arrays.asList("1F", "2F"), column(db.getFloor(), 1));
        assertEquals(Arrays.asList("Living", "Kitchen"), column(db.getRoom("1"), 1));
        assertEquals(Arrays.asList("Ceiling", "Lamp", "Dimmer"), column(db.getDeviceLight("1"), 1));
        assertEquals(Arrays.asList("Curtain"), column(db.getDeviceCurtain("1"), 1));
        assertEquals(Arrays.asList("Screen"), column(db.getDeviceMask("1"), 1));
        assertEquals(Arrays.asList("RA1100", "RA1101"), column(db.getDeviceKey("11"), 3));
        // Device 16 has 31 keys, as LoginTest also counts, so index 30 is the last one.
        assertEquals("RC1630", db.getDeviceKey("16").get(30)[3]);
        assertEquals(Arrays.asList("Home", "Away", "Sleep", "Movie", "Party"), column(db.getSceneList(), 1));
        assertEquals(Arrays.asList("1", "2", "3"), column(db.getDeviceRelay("1"), 0));
        // These checks return counts as ints, not booleans: none for id "2", four other devices
        // for id "1".
        assertEquals(0, db.isHasRelay("2"));
        assertEquals(1, db.isHasTemp("1"));
        assertEquals(4, db.isHasDeviceOther("1"));
        // A webcam's record comes back as host, port, user and password in that order.
        assertArrayEquals(new String[] {"127.0.0.1", "8081", "admin", "admin"}, db.getWebcamData("18"));
        assertArrayEquals(new String[] {"4", "433M", "1527"}, db.getTransferSensor("4"));
        db.CloseDb();

        // a row that lacks one of its keys fails the import
        assertFalse(new Import(app).importDB(house.substring(1).replace("\"floorName\"", "\"name\"")));
    }

    @Test
    public void zipPackedByCopyOfExcelUtilUnpacksWithZipUtils() throws Exception {
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        sheet.write("a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        // One in-memory stream is packed. The unpacked name checked below shows the first stream
        // is stored as file1.xls, whatever its content.
        byte[] zip = CopyOfExcelUtil.zipAndToByte(Arrays.asList(sheet));

        File dir = Files.createTempDirectory("zip").toFile();
        File zipFile = new File(dir, "copy.zip");
        CopyOfExcelUtil.byteToZipFile(zip, zipFile.getPath());
        ZipUtils.upZipFile(zipFile, dir.getPath() + "/out/");

        // The CSV bytes must survive the zip and unzip round trip unchanged.
        assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(new File(dir, "out/file1.xls").toPath()), StandardCharsets.UTF_8));
    }
}
