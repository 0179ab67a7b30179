/*
 * Keeps favorite stations in one SQLite table. SQLiteOpenHelper runs onCreate to build the table
 * when the database file is first made. addRadio inserts a row, deleteRadio removes rows by
 * station id, and checkIndexRadio tells whether that id is stored; each opens the database itself.
 */
package com.bravavik.radiosarg;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favorites: one table whose rows are shaped like Radio (id, nome, indice), looked up by
 * indice, the station id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "radiosManager";
	private static final String TABLE_RADIOS = "radios";
	private static final String KEY_ID = "id";
	private static final String KEY_NOME = "nome";
	private static final String KEY_INDICE = "indice";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite numbers each row itself, and addRadio never sets
		// it.
		db.execSQL("CREATE TABLE " + TABLE_RADIOS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NOME + " TEXT," + KEY_INDICE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is only the first version.
	}

	/**
	 * A second row with the same indice can be added, and deleteRadio would then remove both rows.
	 */
	public void addRadio(Radio radio) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOME, radio.getNome());
		values.put(KEY_INDICE, radio.getIndice());
		getWritableDatabase().insert(TABLE_RADIOS, null, values);
	}

	public void deleteRadio(Radio radio) {
		getWritableDatabase().delete(TABLE_RADIOS, KEY_INDICE + " = ?", new String[] { radio.getIndice() });
	}

	public boolean checkIndexRadio(String indice) {
		// Counts the matching rows, so any count above zero, duplicates included, means the
		// station is a favorite.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_RADIOS, KEY_INDICE + " = ?", new String[] { indice }) > 0;
	}
}
