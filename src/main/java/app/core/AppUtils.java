/*
 * Static helpers shared by the screens. runTaskWithText loads rows through DatabaseHelper on one
 * background thread and posts them back to the caller's onTaskComplete on the main thread. The
 * other helpers check connectivity, test for blank text, resolve colors, and pick an item's text
 * by language code.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.learn.language.dto.DetailDTO;

import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppUtils {

	/**
	 * A single worker thread, so loads from all callers run one at a time, in the order they were
	 * submitted.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * Loads the items of a task type off the main thread and hands them to the caller on it.
	 * Type 8: the examples of the comma-separated word ids in text. Type 1: all words.
	 */
	public static <T extends Context & TaskCallback> void runTaskWithText(T caller, int type, String text) {

		// Only the application context reaches the worker thread, where it is used to open the
		// database.
		Context context = caller.getApplicationContext();
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> {

			// Each task opens its own helper and closes it once the rows are read.
			DatabaseHelper helper = new DatabaseHelper(context);
			ArrayList<DetailDTO> details = helper.loadDetails(type, text);
			helper.close();
			// The callback is posted even if the caller has since been destroyed; the screens
			// shown check for that themselves.
			handler.post(() -> caller.onTaskComplete(details));

		});

	}

	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();

	}

	public static boolean isBlank(String text) {

		return text == null || text.trim().isEmpty();

	}

	public static int getColor(Context context, int colorId) {

		return ContextCompat.getColor(context, colorId);

	}

	/**
	 * The item's text in the given language code; with fallback, the English text where that is
	 * blank.
	 */
	public static String getEnglishField(String language, DetailDTO detailDTO, boolean fallback) {

		// Only "ja" and "en" map to a field; any other code yields null. For example, "vi" gives
		// null, which with fallback becomes the English text.
		String text = "ja".equals(language) ? detailDTO.japanese : "en".equals(language) ? detailDTO.english : null;
		return fallback && isBlank(text) ? detailDTO.english : text;

	}

}
