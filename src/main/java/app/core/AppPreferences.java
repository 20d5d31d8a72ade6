/*
 * Reads three user settings from the private "settings" preferences file. Each has a default when
 * its key is absent: premium off, sound auto-play on, and language code "en".
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings. Nothing in the app writes them.
 */
public class AppPreferences {

	private final SharedPreferences preferences;

	private AppPreferences(Context context) {

		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

	}

	/**
	 * Builds a new wrapper on every call instead of caching one; all wrappers read the same
	 * preferences file.
	 */
	public static AppPreferences getInstance(Context context) {

		return new AppPreferences(context);

	}

	public boolean getPremium() {

		return preferences.getBoolean("premium", false);

	}

	public boolean getAutoPlaySound() {

		return preferences.getBoolean("autoPlaySound", true);

	}

	/**
	 * The language code of the user's translations.
	 */
	public String getLanguageList() {

		return preferences.getString("languageList", "en");

	}

}
