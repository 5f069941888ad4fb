/*
 * Drives the main activity under Robolectric to check its four tabs and how they follow the pager,
 * the rate-us dialog that some launches show, and the About tab image that animates only on its
 * first showing. Every launch reads the shared "AppPrefs" preferences, so the dialog tests clear
 * or seed them to decide whether a launch shows the dialog. Each dialog click is followed by
 * idling the main looper so its effects land before the checks.
 */
package edu.norrovo.cropwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CropWaterActivityTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
	}

	/** Starts the app past the rate-us dialog, answered "No thanks" once before. */
	static CropWaterActivity startAnswered() {
		// Seeds the preferences the rate-us tests read with the "No thanks" code 3 and lastPopup
		// 1. commit writes them before the activity starts, and the other test classes start the
		// app through this method for that reason.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", 0).edit().putInt("choice", 3).putInt("lastPopup", 1).commit();
		return Robolectric.buildActivity(CropWaterActivity.class).setup().get();
	}

	/** Starts the app; if this launch shows the rate-us dialog, answers it with button and returns true. */
	private boolean launch(int button) {
		Robolectric.buildActivity(CropWaterActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be one left from an earlier launch, so only a dialog that is still
		// showing counts as this launch's.
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		dialog.getButton(button).performClick();
		// Runs the work the click posted, so the stored choice and any started Intent can be
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	@Test
	public void startShowsTabsInOrder() {
		CropWaterActivity activity = Robolectric.buildActivity(CropWaterActivity.class).setup().get();
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		String[] titles = { "Data Entry", "History", "Graphs", "About Us" };
		assertEquals(titles.length, bar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Picking tab 2 must move the pager; moving the pager back must then move the tab, which
		// only shows after idling.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bar.getSelectedNavigationIndex());
	}

	@Test
	public void rateUsButtonsStoreTheChoiceAndCount() {
		int[] buttons = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE };
		String[] labels = { "No thanks", "Remind me later", "Let's Go" };
		// Codes pair with buttons by index: "No thanks" stores 3, "Remind me later" stores 1 and
		// "Let's Go" stores 2.
		int[] choices = { 3, 1, 2 };
		for (int i = 0; i < buttons.length; i++) {
			// Clearing the preferences makes each round a first launch, so the dialog appears
			// every time.
			prefs().edit().clear().commit();
			assertTrue(launch(buttons[i]));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Rate us now!!", shadowOf(dialog).getTitle().toString());
			assertEquals(labels[i], dialog.getButton(buttons[i]).getText().toString());
			assertEquals(choices[i], prefs().getInt("choice", 0));
			assertEquals(1, prefs().getInt("lastPopup", 0));
			// Only "Let's Go" opens the store page for this package.
			if (choices[i] == 2) {
				Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, market.getAction());
				assertEquals("market://details?id=edu.norrovo.cropwater", market.getDataString());
			}
		}
	}

	@Test
	public void rateUsShowsOnEachChoicesOwnInterval() {
		// From a fresh install, answered "Remind me later", then "No thanks", then "Let's Go": the
		// dialog comes back at counter 3, 10 and 20.
		int[] answers = { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		StringBuilder shown = new StringBuilder();
		for (int launch = 1, answered = 0; launch <= 21; launch++) {
			// Answers cycle neutral, negative, positive and advance only when a launch really
			// shows the dialog. Trace: shown at launch 1 and answered "Remind me later", it
			// returns 3 launches on at 4; "No thanks" there brings it back 7 on at 11; "Let's Go"
			// there brings it back 10 on at 21.
			if (launch(answers[answered % answers.length])) {
				shown.append(launch).append(' ');
				answered++;
			}
		}
		assertEquals("1 4 11 21 ", shown.toString());
	}

	@Test
	public void aboutFadesItsImageOnceThenDimsIt() {
		// animationShown is static, so it outlives an activity; resetting it makes this test's
		// first launch the first showing.
		ReflectionHelpers.setStaticField(AboutUsActivity.class, "animationShown", false);
		for (int launch = 0; launch < 2; launch++) {
			CropWaterActivity activity = Robolectric.buildActivity(CropWaterActivity.class).setup().get();
			activity.getActionBar().selectTab(activity.getActionBar().getTabAt(3));
			shadowOf(Looper.getMainLooper()).idle();
			ImageView image = (ImageView) activity.findViewById(R.id.aboutus_imageView3);
			// The first showing runs a fill-after animation with the view alpha still 1; later
			// showings have no animation and the alpha set to 0.2 directly.
			if (launch == 0) {
				assertNotNull(image.getAnimation());
				assertTrue(image.getAnimation().getFillAfter());
				assertEquals(1f, image.getAlpha(), 0f);
			} else {
				assertEquals(null, image.getAnimation());
				assertEquals(0.2f, image.getAlpha(), 0.001f);
			}
		}
	}
}
