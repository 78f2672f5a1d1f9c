/*
 * Wraps an SQLite database for a home-control app: it inserts and updates rows, and it reads
 * floors, rooms, devices, sensors, relays, webcam settings, scenes and input-domain history as
 * lists of String arrays. OpenDb must run first because it builds the helper that every other
 * database method pulls its connection from. Each method first reassigns the shared db field from
 * the helper. The read methods then close that connection when they finish, so the next call opens
 * it again. Two test methods return fixed rows without touching the database.
 */
package com.test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ShowHandle {
    /**
     * Passed to DBHelper only when OpenDb runs; the constructor just stores it.
     */
    Context context;
    /**
     * Null until OpenDb is called, so every query method depends on OpenDb having run first.
     */
    DBHelper dbHelper;
    /**
     * The connection for the current call; each method overwrites it from the helper rather than
     * trusting its previous state, because the read methods close it.
     */
    SQLiteDatabase db;
    /**
     * Database name handed to DBHelper when OpenDb runs.
     */
    String dbName;

    /**
     * Only stores its arguments; no database work happens until OpenDb.
     */
    public ShowHandle(Context ctx, String path) {
        context = ctx;
        dbName = path;
    }

    /**
     * Creates the helper and opens a writable connection. Calling it again replaces the helper and
     * connection that were kept before.
     */
    public void OpenDb() {
        dbHelper = new DBHelper(context, dbName);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Runs one SQL statement that returns no rows. An SQLException is logged and swallowed, so the
     * caller gets no sign that it failed.
     */
    public void execSQL(String sql) {
        db = dbHelper.getWritableDatabase();

        try {
            db.execSQL(sql);
        } catch (SQLException E) {
            Log.i("err", "create table failed");
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when an SQLException reaches this
     * catch.
     */
    public long InsertTable(String tbName, ContentValues values) {
        long rtn;

        db = dbHelper.getWritableDatabase();

        try {
            // The second argument is the nullColumnHack: SQLite only uses it when values is empty,
            // to write an explicit NULL into that named column so the INSERT is still valid.
            rtn = db.insert(tbName, "0", values);
        } catch (SQLException E) {
            Log.i("err", "insert failed" + E.toString());
            rtn = -1;
        }

        return rtn;
    }

    /**
     * Returns the number of rows that update changed, so 0 means nothing matched whereClause. It
     * returns -1 if an SQLException was thrown. The whereArgs values replace the ? marks in
     * whereClause in order.
     */
    public long UpdateTable(String tbName, ContentValues values, String whereClause, String[] whereArgs) {
        long rtn;

        db = dbHelper.getWritableDatabase();

        try {
            rtn = db.update(tbName, values, whereClause, whereArgs);
        } catch (SQLException E) {
            Log.i("err", "update failed" + E.toString());
            rtn = -1;
        }

        return rtn;
    }

    /**
     * Builds ten fixed rows without using the database. For example, i = 3 gives {"3",
     * "ROOM_name3"}.
     */
    public ArrayList<String[]> getRoomTest1() {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;

        for (int i = 0; i < 10; i++) {
            rcd = new String[2];
            rcd[0] = String.valueOf(i);
            rcd[1] = "ROOM_name" + i;
            data.add(rcd);
        }

        return data;
    }

    /**
     * Builds ten fixed three-field rows without using the database. For example, i = 3 gives {"3",
     * "device3", "3"}.
     */
    public ArrayList<String[]> getDeviceTest1() {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;

        for (int i = 0; i < 10; i++) {
            rcd = new String[3];
            rcd[0] = String.valueOf(i);
            rcd[1] = "device" + i;
            rcd[2] = String.valueOf(i);
            data.add(rcd);
        }

        return data;
    }

    /**
     * Returns at most ten domain names, most-used first, each wrapped in a one-element array. It
     * returns an empty list when the table has no rows.
     */
    public ArrayList<String[]> getDomains() {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;

        db = dbHelper.getReadableDatabase();

        try {
            // The last argument is the LIMIT clause as text, and "INPUT_TIMES DESC" puts the
            // highest counts first. With 25 rows stored, only the top 10 by INPUT_TIMES come back.
            cur = db.query("INPUT_DOMAIN", null, null, null, null, null, "INPUT_TIMES DESC", "10");

            // A fresh cursor sits before the first row, so isFirst is false and moveToFirst runs;
            // the getCount check keeps an empty result out of the loop.
            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[1];
                    rcd[0] = cur.getString(cur.getColumnIndex("DOMAIN_NAME"));
                    data.add(rcd);
                    cur.moveToNext();
                }
            }

            // The connection is closed here, which is why every method fetches db from the helper
            // again before using it.
            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getRoom failed");
        }

        return data;
    }

    /**
     * Returns the INPUT_TIMES value stored for the given domain, or 0 when no row matches. Only
     * the first matching row is read.
     */
    public int isHasDomainOther(String domain) {
        Cursor cur;
        int cnt = 0;

        db = dbHelper.getReadableDatabase();

        try {
            // String.valueOf turns a null domain into the text "null", so a null argument searches
            // for that literal string instead of failing.
            cur = db.rawQuery("SELECT INPUT_TIMES as cnt FROM INPUT_DOMAIN WHERE DOMAIN_NAME = ?",
                    new String[]{String.valueOf(domain)});

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    // The count is read as text and parsed. For example, a stored value of 7
                    // becomes the int 7.
                    cnt = Integer.parseInt(cur.getString(cur.getColumnIndex("cnt")));
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "isHasRelay failed");
        }

        return cnt;
    }

    /**
     * Returns {SENSOR_ID, FREQ_TYPE, CODE_TYPE} for one sensor, joined with its transfer row. All
     * three entries stay null when nothing matches.
     */
    public String[] getTransferSensor(String sensorId) {
        Cursor cur;
        String where;
        String[] data = new String[3];

        db = dbHelper.getReadableDatabase();

        try {
            where = " SENSOR_ID = ?";

            // LEFT JOIN keeps the sensor row even when it has no matching TRANSFER row. In that
            // case the transfer columns read back as null.
            cur = db.query("TSF_SENSOR s LEFT JOIN TRANSFER t ON s.TRANSFER_ID = t.TRANSFER_ID"
                    , null, where, new String[]{String.valueOf(sensorId)}, null, null, "SENSOR_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                // Each row overwrites the same array, so if several rows match, the values of the
                // last row are the ones returned.
                while (!cur.isAfterLast()) {
                    data[0] = cur.getString(cur.getColumnIndex("SENSOR_ID"));
                    data[1] = cur.getString(cur.getColumnIndex("FREQ_TYPE"));
                    data[2] = cur.getString(cur.getColumnIndex("CODE_TYPE"));
                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.i("err", "insert failed");
        }

        return data;
    }

    /**
     * Returns {FLOOR, FLOOR_NAME} pairs in FLOOR order.
     */
    public ArrayList<String[]> getFloor() {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;

        db = dbHelper.getReadableDatabase();

        try {
            cur = db.query("FLOOR", null, null, null, null, null, "FLOOR ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[2];
                    rcd[0] = cur.getString(cur.getColumnIndex("FLOOR"));
                    rcd[1] = cur.getString(cur.getColumnIndex("FLOOR_NAME"));

                    // Rows whose name is empty or only spaces are left out. For example, a
                    // FLOOR_NAME of "  " trims to "" and is skipped.
                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.i("err", "insert failed");
        }

        return data;
    }

    /**
     * Returns {ROOM_ID, ROOM_NAME} pairs for one floor, or for every floor when floor is null.
     * Rooms with a blank name are dropped.
     */
    public ArrayList<String[]> getRoom(String floor) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            // Passing null for both the selection and its arguments makes query return the whole
            // table.
            if (floor == null) {
                where = null;
                whereArgs = null;
            } else {
                where = " floor = ?";
                whereArgs = new String[]{floor};
            }

            cur = db.query("ROOM", null, where, whereArgs, null, null, "ROOM_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[2];
                    rcd[0] = cur.getString(cur.getColumnIndex("ROOM_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("ROOM_NAME"));

                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getRoom failed");
        }

        return data;
    }


    /**
     * Returns {DEVICE_ID, DEVICE_NAME, DEVICE_TYPE} for one room, or for all rooms when room is
     * null. Devices with a blank name are left out.
     */
    public ArrayList<String[]> getDevice(String room) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (room == null) {
                where = null;
                whereArgs = null;
            } else {
                where = " ROOM_ID = ?";
                whereArgs = new String[]{room};
            }

            cur = db.query("DEVICE", null, where, whereArgs, null, null, "DEVICE_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[3];
                    rcd[0] = cur.getString(cur.getColumnIndex("DEVICE_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("DEVICE_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("DEVICE_TYPE"));

                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDevice failed");
        }

        return data;
    }

    /**
     * Same row shape as getDevice, limited to devices of type PD or TD. Because rows are sorted by
     * DEVICE_TYPE ascending, every PD row comes before every TD row.
     */
    public ArrayList<String[]> getDeviceLight(String room) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (room == null) {
                where = " (DEVICE_TYPE = 'PD' OR DEVICE_TYPE = 'TD')";
                whereArgs = null;
            } else {
                where = " (DEVICE_TYPE = 'PD' OR DEVICE_TYPE = 'TD') AND ROOM_ID = ?";
                whereArgs = new String[]{room};
            }

            cur = db.query("DEVICE", null, where, whereArgs, null, null, "DEVICE_TYPE ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[3];
                    rcd[0] = cur.getString(cur.getColumnIndex("DEVICE_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("DEVICE_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("DEVICE_TYPE"));

                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDevice failed");
        }

        return data;
    }

    /**
     * Same row shape as getDevice, limited to DEVICE_TYPE 'CL' and sorted by DEVICE_ID. A null
     * room returns matching devices from all rooms.
     */
    public ArrayList<String[]> getDeviceCurtain(String room) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (room == null) {
                where = " DEVICE_TYPE = 'CL'";
                whereArgs = null;
            } else {
                where = " DEVICE_TYPE = 'CL' AND ROOM_ID = ?";
                whereArgs = new String[]{room};
            }

            cur = db.query("DEVICE", null, where, whereArgs, null, null, "DEVICE_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[3];
                    rcd[0] = cur.getString(cur.getColumnIndex("DEVICE_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("DEVICE_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("DEVICE_TYPE"));

                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDevice failed");
        }

        return data;
    }

    /**
     * Same row shape as getDevice, limited to DEVICE_TYPE 'MB' and sorted by DEVICE_ID. A null
     * room returns matching devices from all rooms.
     */
    public ArrayList<String[]> getDeviceMask(String room) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (room == null) {
                where = " DEVICE_TYPE = 'MB'";
                whereArgs = null;
            } else {
                where = " DEVICE_TYPE = 'MB' AND ROOM_ID = ?";
                whereArgs = new String[]{room};
            }

            cur = db.query("DEVICE", null, where, whereArgs, null, null, "DEVICE_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[3];
                    rcd[0] = cur.getString(cur.getColumnIndex("DEVICE_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("DEVICE_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("DEVICE_TYPE"));

                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDevice failed");
        }

        return data;
    }


    /**
     * Counts the SENSOR rows for a room. count(*) always yields exactly one row, so the result is
     * 0 when the room has none.
     */
    public int isHasDeviceOther(String room) {
        Cursor cur;
        int cnt = 0;

        db = dbHelper.getReadableDatabase();

        try {
            // A null room becomes the text "null" through String.valueOf, so it counts rows whose
            // ROOM_ID is that literal string, not rows with no room.
            cur = db.rawQuery("SELECT count(*) AS cnt FROM SENSOR WHERE ROOM_ID = ?",
                    new String[]{String.valueOf(room)});

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    cnt = Integer.parseInt(cur.getString(cur.getColumnIndex("cnt")));
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "isHasRelay failed");
        }

        return cnt;
    }

    /**
     * Counts the TEMP_SENSOR rows for a room in the same way as isHasDeviceOther, returning 0 when
     * there are none.
     */
    public int isHasTemp(String room) {
        Cursor cur;
        int cnt = 0;

        db = dbHelper.getReadableDatabase();

        try {
            cur = db.rawQuery("SELECT count(*) AS cnt FROM TEMP_SENSOR WHERE ROOM_ID = ?",
                    new String[]{String.valueOf(room)});

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    cnt = Integer.parseInt(cur.getString(cur.getColumnIndex("cnt")));
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "isHasRelay failed");
        }

        return cnt;
    }

    /**
     * Returns {SENSOR_ID, SENSOR_NAME, null} rows from SENSOR for one room, or for all rooms when
     * room is null. The third slot is never filled.
     */
    public ArrayList<String[]> getDeviceOtherKey(String room) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (room == null) {
                where = null;
                whereArgs = null;
            } else {
                where = " ROOM_ID = ?";
                whereArgs = new String[]{room};
            }

            cur = db.query("SENSOR", null, where, whereArgs, null, null, "SENSOR_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[3];
                    rcd[0] = cur.getString(cur.getColumnIndex("SENSOR_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("SENSOR_NAME"));

                    // Unlike the device methods, this filters on the id rather than the name, so a
                    // sensor with a blank name is still returned.
                    if (rcd[0] != null) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDevice failed");
        }

        return data;
    }

    /**
     * Counts the RELAY rows for a room; a null room is searched as the text "null".
     */
    public int isHasRelay(String room) {
        Cursor cur;
        int cnt = 0;

        db = dbHelper.getReadableDatabase();

        try {
            cur = db.rawQuery("SELECT count(*) AS cnt FROM RELAY WHERE ROOM_ID = ?",
                    new String[]{String.valueOf(room)});

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    cnt = Integer.parseInt(cur.getString(cur.getColumnIndex("cnt")));
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "isHasRelay failed");
        }

        return cnt;
    }

    /**
     * Returns {url, port, user, password} for one device's camera. All four stay null when no
     * VIDICON row matches.
     */
    public String[] getWebcamData(String deviceId) {
        Cursor cur;
        String[] rcd = new String[4];

        db = dbHelper.getReadableDatabase();

        try {
            cur = db.rawQuery("SELECT VIDICON_URL, VIDICON_USER, VIDICON_PWD, VIDICON_PORT FROM VIDICON WHERE DEVICE_ID = ?",
                    new String[]{String.valueOf(deviceId)});

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    // Columns are looked up by name, so the array order (URL, PORT, USER, PWD) can
                    // differ from the order in the SELECT.
                    rcd[0] = cur.getString(cur.getColumnIndex("VIDICON_URL"));
                    rcd[1] = cur.getString(cur.getColumnIndex("VIDICON_PORT"));
                    rcd[2] = cur.getString(cur.getColumnIndex("VIDICON_USER"));
                    rcd[3] = cur.getString(cur.getColumnIndex("VIDICON_PWD"));
                }
            }

            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "isHasRelay failed");
        }

        return rcd;
    }

    /**
     * Returns {RELAY_ID, RELAY_NAME, RELAY_ON_NAME, RELAY_OFF_NAME, RELAY_STATUS} per relay, for
     * one room or for all rooms when room is null. Relays with a blank name are dropped.
     */
    public ArrayList<String[]> getDeviceRelay(String room) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (room == null) {
                where = null;
                whereArgs = null;
            } else {
                where = " ROOM_ID = ?";
                whereArgs = new String[]{room};
            }

            cur = db.query("RELAY", null, where, whereArgs, null, null, "RELAY_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[5];
                    rcd[0] = cur.getString(cur.getColumnIndex("RELAY_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("RELAY_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("RELAY_ON_NAME"));
                    rcd[3] = cur.getString(cur.getColumnIndex("RELAY_OFF_NAME"));
                    rcd[4] = cur.getString(cur.getColumnIndex("RELAY_STATUS"));

                    if (!rcd[1].trim().equals("")) {
                        data.add(rcd);
                    }

                    cur.moveToNext();
                }
            }
            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDeviceRelay failed");
        }

        return data;
    }

    /**
     * Returns {DEVICE_KEY_ID, KEY_NAME, SENSOR_TABLE, SENSOR_ID, ICON_NAME} for each key of a
     * device, or for all devices when deviceId is null. No row is filtered out by name.
     */
    public ArrayList<String[]> getDeviceKey(String deviceId) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;
        String where;
        String[] whereArgs;

        db = dbHelper.getReadableDatabase();

        try {
            if (deviceId == null) {
                where = null;
                whereArgs = null;
            } else {
                where = " DEVICE_ID = ?";
                whereArgs = new String[]{deviceId};
            }

            cur = db.query("DEVICE_KEY", null, where, whereArgs, null, null, "DEVICE_KEY_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[5];
                    rcd[0] = cur.getString(cur.getColumnIndex("DEVICE_KEY_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("KEY_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("SENSOR_TABLE"));
                    rcd[3] = cur.getString(cur.getColumnIndex("SENSOR_ID"));
                    rcd[4] = cur.getString(cur.getColumnIndex("ICON_NAME"));
                    data.add(rcd);

                    cur.moveToNext();
                }
            }
            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDeviceKey failed");
        }

        return data;
    }

    /**
     * Returns only scenes with SCENE_STATUS 'Y', sorted by SCENE_ID. The fourth slot is therefore
     * always "Y", and the fifth slot is never filled.
     */
    public ArrayList<String[]> getSceneList() {
        ArrayList<String[]> data = new ArrayList<String[]>();
        String[] rcd;
        Cursor cur;

        db = dbHelper.getReadableDatabase();

        try {
            cur = db.query("SCENE", null, " SCENE_STATUS = 'Y'", null, null, null, "SCENE_ID ASC", null);

            if (cur.getCount() > 0) {
                if (!cur.isFirst()) cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    rcd = new String[5];
                    rcd[0] = cur.getString(cur.getColumnIndex("SCENE_ID"));
                    rcd[1] = cur.getString(cur.getColumnIndex("SCENE_NAME"));
                    rcd[2] = cur.getString(cur.getColumnIndex("SCENE_ICON"));
                    rcd[3] = cur.getString(cur.getColumnIndex("SCENE_STATUS"));
                    data.add(rcd);

                    cur.moveToNext();
                }
            }
            cur.close();
            db.close();
        } catch (SQLException E) {
            Log.e("err", "getDeviceKey failed");
        }

        return data;
    }

    /**
     * Closes the current connection and then the helper. It needs OpenDb to have run, because both
     * fields start out null.
     */
    public void CloseDb() {
        db.close();
        dbHelper.close();
    }

}
