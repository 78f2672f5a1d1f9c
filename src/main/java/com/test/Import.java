/*
 * Replaces the contents of twelve local tables with the data in one JSON document. importDB trims
 * and parses the text, empties every table through deleteTable, then runs the insert methods in a
 * fixed order. Each insert method reads one array from the root object and hands one row per
 * element to the ShowHandle opened in the constructor. The insert methods rethrow JSON errors as
 * RuntimeException, so importDB's catch turns any failure into a false result. importDB closes the
 * handle on every path, so one instance serves one import.
 */
package com.test;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Import {
	/**
	 * Kept for insertFloor, which writes the system title to SharedPreferences, and for building
	 * the handle.
	 */
	private Context activity;
	/**
	 * Scratch row shared by every insert method; each array element gets a fresh ContentValues, so
	 * no column carries over from the previous element.
	 */
	ContentValues values;
	ShowHandle showHandle;
	public Import(Context _activity) {
		this.activity = _activity;
		// Opened here so the delete and insert methods need no further setup; importDB closes it
		// through close() when it finishes.
		showHandle = new ShowHandle(this.activity, "it");
		showHandle.OpenDb();
		
	}
	public void close()
	{
		showHandle.CloseDb();
	}
	public void deleteTable()
	{
		// Empties each of the twelve tables that the insert methods fill, so a second import does
		// not add to the rows of the first; importDB runs it only after the root object has
		// parsed.
		showHandle.execSQL("DELETE FROM  TSF_SENSOR;");
		showHandle.execSQL("DELETE FROM  SENSOR;");
		showHandle.execSQL("DELETE FROM  DEVICE_KEY;");
		showHandle.execSQL("DELETE FROM  ROOM;");
		showHandle.execSQL("DELETE FROM  FLOOR;");
		showHandle.execSQL("DELETE FROM  DEVICE;");
		showHandle.execSQL("DELETE FROM  TEMP_SENSOR;");
		showHandle.execSQL("DELETE FROM  RELAY;");
		showHandle.execSQL("DELETE FROM  BUGLE;");
		showHandle.execSQL("DELETE FROM  SCENE;");
		showHandle.execSQL("DELETE FROM  TRANSFER;");
		showHandle.execSQL("DELETE FROM  VIDICON;");
		
	}
	
	public void insertFloor(JSONObject jsonObj)
	{
		try {
			SharedPreferences settings = activity.getSharedPreferences("inteligenttools", Context.MODE_PRIVATE); 
			// The title is saved before any floor row is written, so a missing SYSTEM_TITLE key
			// throws here and no FLOOR rows are written; commit writes synchronously.
			settings.edit().putString("system_title",jsonObj.getString("SYSTEM_TITLE")).commit();
			// JSON keys in camelCase map to columns with an underscore before the capital, e.g.
			// floorName becomes floor_Name. getString throws on an absent key and returns numbers
			// in string form, so every column receives text.
			JSONArray appsJson = jsonObj.getJSONArray("FLOOR");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("floor",jo.getString("floor"));
				values.put("floor_Name", jo.getString("floorName"));
				showHandle.InsertTable("FLOOR", values);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			// Wrapping the error lets it leave this void method; importDB catches it in its
			// generic Exception branch, not its JSONException one, and returns false.
			throw new RuntimeException(e);
		}
	}
	public void insertRoom(JSONObject jsonObj)
	{
		try {
			// If the ROOM array is absent, getJSONArray throws and importDB stops here, so FLOOR
			// keeps its new rows while every later table stays as deleteTable left it.
			JSONArray appsJson = jsonObj.getJSONArray("ROOM");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("room_Id", jo.getString("roomId"));
				values.put("floor",jo.getString("floor"));
				values.put("room_Name", jo.getString("roomName"));
				showHandle.InsertTable("ROOM", values);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	public void insertSensor(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("SENSOR");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				// One element lacking any of the eight keys ends the loop midway, after the
				// earlier elements were already passed to InsertTable.
				values = new ContentValues();
				values.put("addr_Code", jo.getString("addrCode"));
				values.put("code_Type",jo.getString("codeType"));
				values.put("data_Code", jo.getString("dataCode"));
				values.put("freq_Type", jo.getString("freqType"));
				values.put("res_Type",jo.getString("resType"));
				values.put("room_Id",jo.getString("roomId"));
				values.put("sensor_Id",jo.getString("sensorId"));
				values.put("sensor_Name",jo.getString("sensorName"));
				showHandle.InsertTable("SENSOR", values);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	public void insertDeviceKey(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("DEVICE_KEY");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("device_Key_Id", jo.getString("deviceKeyId"));
				values.put("device_Id", jo.getString("deviceId"));
				values.put("key_Point", jo.getString("keyPoint"));
				values.put("sensor_Id", jo.getString("sensorId"));
				values.put("sensor_Table", jo.getString("sensorTable"));
				// ICON_NAME is written in upper case while the other columns here use the mixed
				// style; each key must match the column name in the table as written.
				values.put("ICON_NAME", jo.getString("iconName"));
				showHandle.InsertTable("DEVICE_KEY", values);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	public void insertDevice(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("DEVICE");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("device_Id", jo.getString("deviceId"));
				values.put("device_Name", jo.getString("deviceName"));
				values.put("device_Rmk", jo.getString("deviceRmk"));
				values.put("device_Type", jo.getString("deviceType"));
				values.put("room_Id", jo.getString("roomId"));
				// DEVICE_ICON uses the upper-case style, unlike the other DEVICE columns.
				values.put("DEVICE_ICON", jo.getString("deviceIcon"));
				showHandle.InsertTable("DEVICE", values);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertTempSensor(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("TEMP_SENSOR");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				// From this method on, the columns are written in upper case; values such as
				// sensorUpper and sensorLower are stored as text whatever their JSON type.
				values.put("SENSOR_ID", jo.getString("sensorId"));
				values.put("ROOM_ID", jo.getString("roomId"));
				values.put("SENSOR_NAME", jo.getString("sensorName"));
				values.put("SENSOR_ADDR", jo.getString("sensorAddr"));
				values.put("SENSOR_UPPER", jo.getString("sensorUpper"));
				values.put("SENSOR_LOWER", jo.getString("sensorLower"));
				values.put("SENSOR_STUDY", jo.getString("sensorStudy"));
				values.put("SENSOR_ALERT", jo.getString("sensorAlert"));
				
				
				showHandle.InsertTable("TEMP_SENSOR", values);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertRelay(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("RELAY");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				// relayStatus is copied as a string, so a JSON boolean or number is stored in its
				// string form.
				values.put("RELAY_ID", jo.getString("relayId"));
				values.put("ROOM_ID", jo.getString("roomId"));
				values.put("RELAY_NAME", jo.getString("relayName"));
				values.put("RELAY_ON_NAME", jo.getString("relayOnName"));
				values.put("RELAY_OFF_NAME", jo.getString("relayOffName"));
				values.put("RELAY_STATUS", jo.getString("relayStatus"));
				
				
				showHandle.InsertTable("RELAY", values);
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertBugle(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("BUGLE");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				// Unlike RELAY, BUGLE rows carry no room id.
				values.put("BUGLE_ID", jo.getString("bugleId"));
				values.put("BUGLE_NAME", jo.getString("bugleName"));
				values.put("BUGLE_ON_NAME", jo.getString("bugleOnName"));
				values.put("BUGLE_OFF_NAME", jo.getString("bugleOffName"));
				values.put("BUGLE_STATUS", jo.getString("bugleStatus"));
				
				
				showHandle.InsertTable("BUGLE", values);
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertTransfer(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("TRANSFER");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("TRANSFER_ID", jo.getString("transferId"));
				values.put("ROOM_ID", jo.getString("roomId"));
				values.put("TRANSFER_NAME", jo.getString("transferName"));
				values.put("FREQ_TYPE", jo.getString("freqType"));
				values.put("CODE_TYPE", jo.getString("codeType"));
				values.put("RES_TYPE", jo.getString("resType"));
				values.put("ADDR_CODE", jo.getString("addrCode"));
				
				
				showHandle.InsertTable("TRANSFER", values);
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertTsfsensor(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("TSF_SENSOR");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("SENSOR_ID", jo.getString("sensorId"));
				// TRANSFER_ID is stored as given; nothing here checks it against the TRANSFER rows
				// inserted just before.
				values.put("TRANSFER_ID", jo.getString("transferId"));
				values.put("SENSOR_NAME", jo.getString("sensorName"));
				values.put("RES_TYPE", jo.getString("resType"));
				values.put("DATA_CODE", jo.getString("dataCode"));
				values.put("SENSOR_STUDY", jo.getString("sensorStudy"));
				
				
				showHandle.InsertTable("TSF_SENSOR", values);
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertVidicon(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("VIDICON");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				// Seven string columns per VIDICON element, all copied as text.
				values.put("VIDICON_ID", jo.getString("vidiconId"));
				values.put("DEVICE_ID", jo.getString("deviceId"));
				values.put("ROOM_ID", jo.getString("roomId"));
				
				values.put("VIDICON_URL", jo.getString("vidiconUrl"));
				values.put("VIDICON_PORT", jo.getString("vidiconPort"));
				values.put("VIDICON_USER", jo.getString("vidiconUser"));
				values.put("VIDICON_PWD", jo.getString("vidiconPwd"));
				
				
				
				showHandle.InsertTable("VIDICON", values);
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public void insertScene(JSONObject jsonObj)
	{
		try {
			JSONArray appsJson = jsonObj.getJSONArray("SCENE");
			for(int i=0;i<appsJson.length();i++){
				JSONObject jo=appsJson.getJSONObject(i);
				values = new ContentValues();
				values.put("SCENE_ID", jo.getString("sceneId"));
				values.put("SCENE_NAME", jo.getString("sceneName"));
				values.put("SCENE_ICON", jo.getString("sceneIcon"));
				// sceneSecond is stored as text like every other column.
				values.put("SCENE_SECOND", jo.getString("sceneSecond"));
				values.put("SCENE_STATUS", jo.getString("sceneStatus"));
				
				showHandle.InsertTable("SCENE", values);
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns true when the text is blank or when all twelve inserts finish, and false when
	 * parsing or any step throws. For example, null input fails at trim with a
	 * NullPointerException, which the Exception branch catches.
	 */
	public boolean importDB(String _appData)
	{
		boolean result=true;
		try {
			String appData=_appData.trim();
			// Input such as "  " trims to empty, skips both the deletes and the inserts, and still
			// returns true.
			if(!appData.equals(""))
			{
				JSONObject jsonObj=new JSONObject(appData);
				// the tables are emptied only once the new data parses
				deleteTable();
				insertFloor(jsonObj);
				insertRoom(jsonObj);
				insertSensor(jsonObj);
				insertDeviceKey(jsonObj);
				insertDevice(jsonObj);
				insertTempSensor(jsonObj);
				insertRelay(jsonObj);
				insertBugle(jsonObj);
				insertTransfer(jsonObj);
				insertTsfsensor(jsonObj);
				insertVidicon(jsonObj);
				insertScene(jsonObj);

			}

		} catch (JSONException e) {
			// Only a parse failure of the root object arrives here, since the insert methods wrap
			// their own JSON errors.
			result=false;
			e.printStackTrace();
		}
		catch (Exception e) {
			result=false;
			e.printStackTrace();
		}
		// Runs on success, on failure and on blank input alike, closing the handle that the
		// constructor opened.
		close();
		return result;
	}
}
