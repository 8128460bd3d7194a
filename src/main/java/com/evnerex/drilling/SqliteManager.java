/*
 * Opens drilling.db through SQLiteOpenHelper at version 1; when the file is new, onCreate builds
 * it by running the asset script one statement at a time. dbOpen must run before dbQuery, since db
 * stays null until then.
 */
package com.evnerex.drilling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's one database file. It is created from the statements of assets/drilling.sql.
 */
public class SqliteManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "drilling.db";
	private final Context context;
	private SQLiteDatabase db;

	public SqliteManager(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * A statement ends on the line that ends with ';'.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("drilling.sql"), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// The newline is kept so that a '--' comment line cannot swallow the next line
				// once lines are joined.
				statement.append(line).append('\n');
				// For example "CREATE TABLE T (" then "ID INTEGER);" run as one statement; text
				// after the last ';' is never run.
				if (line.trim().endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public void dbOpen() { db = getWritableDatabase(); }

	public Cursor dbQuery(String sql, String... args) { return db.rawQuery(sql, args); }

	public void dbClose() { close(); }
}
