/*
 * Builds and fills a SQLite prefix database the first time it is opened. Each CSV line becomes an
 * hlr row holding its prefix and location plus the id of an operator row, and that operator row is
 * inserted once per distinct operator name. getInstance gives every caller the same helper, built
 * on the application context.
 */
package com.solnotra.lacak;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * One shared helper for the prefix database. On creation it makes the tables "operator" and
 * "hlr" and fills them from assets/prefix.csv, whose lines read "prefix,location,operator".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "lacak.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance;
	private final Context context;

	/**
	 * Synchronized so two concurrent first calls can't build two helpers over the same database
	 * file.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table operator (_id INTEGER PRIMARY KEY, operator_name TEXT)");
		db.execSQL("create table hlr (prefix TEXT, location TEXT, id_operator INTEGER)");
		// Maps an operator name to its row id. Two lines naming the same operator insert one
		// operator row, and both hlr rows get its id.
		HashMap<String, Long> operators = new HashMap<String, Long>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("prefix.csv"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line with fewer than three comma-separated fields makes fields[2] throw, and
				// this method does not catch that.
				String[] fields = line.split(",");
				if (!operators.containsKey(fields[2])) {
					ContentValues operator = new ContentValues();
					operator.put("operator_name", fields[2]);
					operators.put(fields[2], db.insert("operator", null, operator));
				}
				ContentValues hlr = new ContentValues();
				hlr.put("prefix", fields[0]);
				hlr.put("location", fields[1]);
				hlr.put("id_operator", operators.get(fields[2]));
				db.insert("hlr", null, hlr);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
