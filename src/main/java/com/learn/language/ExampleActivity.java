/*
 * Lists example sentences for the comma-joined word ids passed in the intent, reusing
 * BaseActivity's list and playback controls. onCreate sets the layout, reads the extras and binds
 * the views, then starts a load whose results arrive in onTaskComplete, which builds the adapter.
 * The quiz menu item opens ExampleTestActivity with the same ids, once examples have loaded.
 */
package com.learn.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.language.learnjapan.R;
import com.learn.language.adapter.DetailAdapter;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;

import app.core.AppUtils;
import app.core.TaskCallback;

import java.util.ArrayList;
import java.util.Collection;

public class ExampleActivity extends BaseActivity implements TaskCallback {

	private String wordIds, lessonTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lesson_detail_screen);
		
		setupViews();
		
		loadExamples();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lesson_menu, menu);
		
		// Hides action_quiz; this screen uses action_quiz1 instead.
		menu.findItem(R.id.action_quiz).setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		if (id == R.id.action_quiz1) {
			
			if (details != null && details.size() > 0) {
				
				Intent intent = new Intent(ExampleActivity.this, ExampleTestActivity.class);
				intent.putExtra("wordId", wordIds);
				
				startActivity(intent);
				
			} else {
				
				Toast.makeText(this, getString(R.string.label_notification_few_phrase), Toast.LENGTH_SHORT).show();
				
			}
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Results are cast to DetailDTO and appended to details. An empty or null result shows tvEmpty
	 * instead, and the progress bar is hidden in both cases.
	 */
	@Override
	public void onTaskComplete(ArrayList<? extends BaseData> objects) {
		
		if (objects != null && objects.size() > 0) {
			
			if (details == null) details = new ArrayList<>();
			details.addAll((Collection<? extends DetailDTO>) objects);
			
			adapter = new DetailAdapter(this, details);
			adapter.setShowNumbers(true);
			
			listView.setAdapter(adapter);
			
		} else {
			
			tvEmpty.setVisibility(View.VISIBLE);
			
		}
		
		progressBar.setVisibility(View.GONE);
		
	}
	
	/**
	 * setupToolbar, findAdContainer and initViews must run in that order after setContentView. The
	 * examples button is hidden because this screen already shows examples, and progressBar must
	 * be set before any results arrive.
	 */
	public void setupViews() {
		
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			
			wordIds = bundle.getString("wordId");
			lessonTitle = bundle.getString("title");
			
		}
		
		setupToolbar(lessonTitle);
		
		findAdContainer();
		
		initViews();
		
		btnExample.setVisibility(View.GONE);
		
		progressBar = findViewById(R.id.progressBar);
		
	}
	
	public void loadExamples() {
		
		// Passes this as the callback, so results come back through onTaskComplete.
		AppUtils.runTaskWithText(this, 8, wordIds);
		
	}
	
}
