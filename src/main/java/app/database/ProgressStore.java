/*
 * Writes reading progress into the progress table through one writable connection. Calls must go
 * open, then begin, then any inserts and updates, then close, which commits and closes the helper.
 * Any call before open fails because db is still null.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reading progress in the app's database. close() commits what begin() started.
 */
public class ProgressStore {

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	public ProgressStore(Context context) {

		helper = new DatabaseHelper(context);

	}

	public void open() {

		db = helper.getWritableDatabase();

	}

	public void begin() {

		db.beginTransaction();

	}

	/**
	 * Marks the item subId read under key.
	 */
	public void insertProgress(int count, int subId, String key) {

		// Each call adds another detail row with isTotal 0. loadDetails treats any such row for an
		// id and key as read.
		db.execSQL("INSERT INTO progress (subId, key, count, isTotal) VALUES (?, ?, ?, 0)", new Object[]{subId, key, count});

	}

	/**
	 * Adds count to the read count of subId under key, making the row where there is none.
	 */
	public void updateProgress(String key, int count, int subId) {

		// First makes sure a total row (isTotal 1, count 0) exists, then adds count to it. For
		// example, two calls with count 1 leave the total at 2.
		db.execSQL("INSERT INTO progress (subId, key, count, isTotal) SELECT ?, ?, 0, 1 WHERE NOT EXISTS"
				+ " (SELECT 1 FROM progress WHERE isTotal = 1 AND subId = ? AND key = ?)", new Object[]{subId, key, subId, key});
		db.execSQL("UPDATE progress SET count = count + ? WHERE isTotal = 1 AND subId = ? AND key = ?", new Object[]{count, subId, key});

	}

	public void close() {

		// The transaction is always marked successful, so everything written since begin is
		// committed.
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.close();

	}

}
