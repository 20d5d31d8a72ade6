/*
 * Opens the SQLite database "learnjapan.db" at version 1 and builds it on first open by running
 * each statement of the schema.sql asset. It also answers the list queries behind the word and
 * example screens. loadDetails builds one SQL text for both kinds of list, choosing the table and
 * the progress key by type. It flags a row as read when progress holds a non-total row for that id
 * and key.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.learn.language.dto.DetailDTO;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

/**
 * The app's database, made from assets/schema.sql with its seed rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final Context context;

	public DatabaseHelper(Context context) {

		// With version 1 and an empty onUpgrade, only a newly created database gets the current
		// schema.
		super(context, "learnjapan.db", null, 1);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Splits the asset at each semicolon plus any whitespace after it and runs each piece as
		// one statement. Whitespace after the last semicolon is consumed, so no empty statement
		// runs.
		try (Scanner scanner = new Scanner(context.getAssets().open("schema.sql"), "UTF-8").useDelimiter(";\\s*")) {

			while (scanner.hasNext()) db.execSQL(scanner.next());

		} catch (IOException e) {

			// A missing or unreadable asset aborts creation with an unchecked exception.
			throw new UncheckedIOException(e);

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Type 8: the examples of the comma-separated word ids in text, read under "example". Any
	 * other type: all words, read under "korean". isRead is 1 where the item's id has a read row.
	 */
	public ArrayList<DetailDTO> loadDetails(int type, String text) {

		// The first element becomes the key bound to p.key, and the rest are word ids. For
		// example, type 8 with text "1,4" gives ["example","1","4"].
		String[] args = (type == 8 ? "example," + text : "korean").split(",");
		// Adds one placeholder per word id, so two ids give "wordId IN (?,?)".
		String from = type == 8 ? "example t WHERE wordId IN (" + TextUtils.join(",", Collections.nCopies(args.length - 1, "?")) + ")" : "word t";
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, subId, japanese, pinyin, english, audio, EXISTS (SELECT 1 FROM progress p"
				+ " WHERE p.isTotal = 0 AND p.subId = t.id AND p.key = ?) FROM " + from + " ORDER BY id", args);

		ArrayList<DetailDTO> details = new ArrayList<>();
		while (cursor.moveToNext()) {

			DetailDTO detailDTO = new DetailDTO();
			detailDTO.id = cursor.getInt(0);
			detailDTO.subId = cursor.getInt(1);
			detailDTO.japanese = cursor.getString(2);
			detailDTO.pinyin = cursor.getString(3);
			detailDTO.english = cursor.getString(4);
			detailDTO.audio = cursor.getString(5);
			detailDTO.isRead = cursor.getInt(6);
			details.add(detailDTO);

		}
		// Only the cursor is closed here; the caller closes the helper.
		cursor.close();
		return details;

	}

}
