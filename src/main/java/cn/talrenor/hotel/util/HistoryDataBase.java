/*
 * Stores recent city and area searches in a SQLite table, one row per city and area code pair.
 * open must be called before insertCityData or getCityData, because both use the db field that
 * open sets. Inserting deletes the matching row first, so a repeated search moves to the top when
 * getCityData reads the rows by descending _id into Hotel objects.
 */
package cn.talrenor.hotel.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.talrenor.hotel.bean.Hotel;

import java.util.ArrayList;

/**
 * 酒店搜索历史记录(城市、区域)
 */
public class HistoryDataBase extends SQLiteOpenHelper {
	private static final String TABLE = "history";
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase db;

	public HistoryDataBase(Context context) {
		// Version 1; raising the number runs onUpgrade, which drops all saved history.
		super(context, "history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, cityName text, areaName text, cityCode text, areaCode text, areaType text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}

	public HistoryDataBase open() {
		db = getWritableDatabase();
		return this;
	}

	/**
	 * 保存一条搜索记录，相同城市、区域的旧记录先删除
	 */
	public long insertCityData(String cityName, String areaName, String cityCode, String areaCode, String areaType) {
		// Deleting first means the re-added pair gets a new, higher autoincrement _id, which puts
		// it first in getCityData.
		db.delete(TABLE, "cityCode=? and areaCode=?", new String[] { cityCode, areaCode });
		ContentValues values = new ContentValues();
		values.put("cityName", cityName);
		values.put("areaName", areaName);
		values.put("cityCode", cityCode);
		values.put("areaCode", areaCode);
		values.put("areaType", areaType);
		// Returns the new row id, or -1 if the insert fails.
		return db.insert(TABLE, null, values);
	}

	/**
	 * 查询全部搜索记录，最近的在前
	 */
	public ArrayList<Hotel> getCityData() {
		ArrayList<Hotel> list = new ArrayList<Hotel>();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			Hotel hotel = new Hotel();
			// Column indexes follow the create statement: 0 is _id, then 1 cityName through 5
			// areaType. Changing the column order breaks this mapping.
			hotel.setCityName(cursor.getString(1));
			hotel.setArea(cursor.getString(2));
			hotel.setCityCode(cursor.getString(3));
			hotel.setAreaCode(cursor.getString(4));
			hotel.setAreaType(cursor.getString(5));
			list.add(hotel);
		}
		cursor.close();
		return list;
	}
}
