/*
 * Robolectric tests of the example list screen and the quiz it opens. Each test starts the screen
 * with word ids through Screens.load, which waits until loading hides the progress bar. The tests
 * check the rows, the empty state, read marks stored in the database, and a full quiz run started
 * from the menu.
 */
package com.learn.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.language.learnjapan.R;

import app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private ExampleActivity start(String wordIds) throws InterruptedException {
		Intent intent = new Intent(app, ExampleActivity.class).putExtra("wordId", wordIds).putExtra("title", "Examples");
		return Screens.load(ExampleActivity.class, intent).get();
	}

	@Test
	public void listsTheNumberedExamplesOfTheGivenWordsReadUnderTheirOwnKey() throws Exception {
		ExampleActivity activity = start("1,4");

		// Words 1 and 4 have four examples between them in the seeded database.
		assertEquals(4, activity.listView.getCount());
		assertEquals("1. 水をください。\nmizu o kudasai.\nWater, please.", ((TextView) activity.adapter.getView(0, null, null)).getText());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		assertEquals(View.GONE, activity.tvEmpty.getVisibility());

		// After this tap, the first example of word 1 reads as read under the example key. The
		// first word stays unread under the word key, which shows the two keys are kept apart.
		activity.listView.performItemClick(null, 0, 0);
		try (DatabaseHelper helper = new DatabaseHelper(app)) {
			assertEquals(1, helper.loadDetails(8, "1").get(0).isRead);
			assertEquals(0, helper.loadDetails(1, null).get(0).isRead);
		}
	}

	@Test
	public void noExamplesShowsEmptyAndTheQuizToasts() throws Exception {
		// Word id 99 has no examples.
		ExampleActivity activity = start("99");

		assertEquals(View.VISIBLE, activity.tvEmpty.getVisibility());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		// With no examples, the quiz menu item shows a toast instead of opening the quiz.
		shadowOf(activity).clickMenuItem(R.id.action_quiz1);
		assertEquals(app.getString(R.string.label_notification_few_phrase), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quizFromTheMenuRunsThroughEveryExampleToItsScore() throws Exception {
		ExampleActivity examples = start("1,2,3,4");
		shadowOf(examples).clickMenuItem(R.id.action_quiz1);
		Intent intent = shadowOf(examples).getNextStartedActivity();
		assertEquals("1,2,3,4", intent.getStringExtra("wordId"));

		// The quiz is built from the intent the menu started, which carries the same ids.
		ExampleTestActivity quiz = Robolectric.buildActivity(ExampleTestActivity.class, intent).setup().get();
		// The quiz loads its own examples, so the test waits for the first choices.
		Screens.waitFor(() -> !quiz.answers.isEmpty());
		ListView answers = quiz.findViewById(R.id.lvAnswers);
		// The first question answered right, the others wrong.
		for (int question = 0; question < 6; question++) {
			assertTrue(quiz.tvQuestion.getText().toString().startsWith(examples.details.get(question).japanese));
			int choice = 0;
			while (quiz.answers.getItem(choice).equals(examples.details.get(question).english) != (question == 0)) choice++;
			answers.performItemClick(null, choice, 0);
			assertEquals(question == 0 ? "Right!" : "Wrong", ShadowToast.getTextOfLatestToast());
		}
		// Six examples in total, one answered right.
		assertEquals("Score: 1 of 6", quiz.tvQuestion.getText().toString());
	}

}
