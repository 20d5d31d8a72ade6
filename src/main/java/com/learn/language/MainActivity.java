/*
 * The launcher screen. It sets up the word list layout and starts loading every word with task
 * type 1. When the rows arrive, it fills the list through DetailAdapter, shows the empty label
 * only if none came back, and hides the progress bar.
 */
package com.learn.language;

import android.os.Bundle;
import android.view.View;

import com.language.learnjapan.R;
import com.learn.language.adapter.DetailAdapter;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;

import app.core.AppUtils;
import app.core.TaskCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The start: all words of the database, under the app's name.
 */
public class MainActivity extends BaseActivity implements TaskCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.lesson_detail_screen);

		setupToolbar(getString(R.string.app_name));

		findAdContainer();

		initViews();

		// Must be set before the load returns, because onTaskComplete hides it; the tests wait on
		// that to know loading has finished.
		progressBar = findViewById(R.id.progressBar);

		AppUtils.runTaskWithText(this, 1, null);

	}

	@Override
	public void onTaskComplete(ArrayList<? extends BaseData> objects) {

		// details is null once the screen is destroyed.
		if (details == null) return;

		details.addAll((Collection<? extends DetailDTO>) objects);
		adapter = new DetailAdapter(this, details);
		listView.setAdapter(adapter);

		tvEmpty.setVisibility(details.isEmpty() ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(View.GONE);

	}

}
