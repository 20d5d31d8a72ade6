/*
 * Loads the examples for the "wordId" extra with task type 8, then asks one question per example
 * in list order. Each question shows the example's text in the app's own language with its
 * reading. The choices are the translations of that example and up to three others, in random
 * order. A tap is scored against the stored answer string, advances questionIndex and redraws,
 * until the index equals the list size and the score is shown.
 */
package com.learn.language;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.language.learnjapan.R;
import com.learn.language.dto.BaseData;
import com.learn.language.dto.DetailDTO;

import app.core.AppUtils;
import app.core.TaskCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A multiple-choice quiz over the examples of the comma-separated word ids passed as "wordId":
 * each example's text against its translation and those of up to three others.
 */
public class ExampleTestActivity extends BaseActivityAll implements TaskCallback, AdapterView.OnItemClickListener {

	protected TextView tvQuestion;
	protected ArrayAdapter<String> answers;
	/**
	 * questionIndex runs from 0 up to details.size(); score counts right taps.
	 */
	private int questionIndex, score;
	private String answer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.example_test_screen);

		setupToolbar(getString(R.string.label_quiz));

		findAdContainer();

		tvQuestion = findViewById(R.id.tvQuestion);
		answers = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView lvAnswers = findViewById(R.id.lvAnswers);
		lvAnswers.setAdapter(answers);
		lvAnswers.setOnItemClickListener(this);

		AppUtils.runTaskWithText(this, 8, getIntent().getStringExtra("wordId"));

	}

	@Override
	public void onTaskComplete(ArrayList<? extends BaseData> objects) {

		// details is null once the screen is destroyed.
		if (details == null) return;

		details.addAll((Collection<? extends DetailDTO>) objects);
		showQuestion();

	}

	private String translation(DetailDTO detailDTO) {

		// Uses the user's language setting, falling back to English where that text is blank.
		return AppUtils.getEnglishField(settings.getLanguageList(), detailDTO, true);

	}

	private void showQuestion() {

		answers.clear();

		// With no examples, a notice replaces the question and no choices are shown to tap.
		if (details.isEmpty()) {

			tvQuestion.setText(R.string.label_notification_few_phrase);

		} else if (questionIndex == details.size()) {

			tvQuestion.setText(getString(R.string.label_score, score, details.size()));

		} else {

			DetailDTO question = details.get(questionIndex);
			// The app's lang resource picks the question's field, while the user's setting picks
			// the choices.
			tvQuestion.setText(AppUtils.getEnglishField(getString(R.string.lang), question, true) + "\n" + question.pinyin);

			ArrayList<DetailDTO> choices = new ArrayList<>(details);
			// DetailDTO does not override equals, so only this exact object is removed.
			choices.remove(question);
			Collections.shuffle(choices);
			// Keeps at most three others. Five examples leave four others, of which three are
			// kept; two examples leave one, giving two choices.
			choices = new ArrayList<>(choices.subList(0, Math.min(3, choices.size())));
			choices.add(question);
			Collections.shuffle(choices);

			answer = translation(question);
			for (DetailDTO choice : choices) answers.add(translation(choice));

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Matching is by string, so any choice whose text equals the answer counts as right.
		boolean right = answer.equals(answers.getItem(position));
		if (right) score++;
		Toast.makeText(this, right ? R.string.label_right : R.string.label_wrong, Toast.LENGTH_SHORT).show();

		// After the last question the index equals the size, so the score is shown and the answer
		// list is left empty.
		questionIndex++;
		showQuestion();

	}

}
