/*
 * Hosts the app's four tabbed pages and runs a rate-the-app prompt. At launch, onCreate reads two
 * shared-preference values, the last answer and a popup counter, to decide whether to show the
 * dialog. The shared click listener writes both values back in one commit, and a launch without a
 * dialog bumps the counter instead. The pager and the action-bar tabs stay in step both ways: a
 * swipe selects the tab and a tab tap moves the pager. The inner adapter supplies the pages,
 * handing back fragments created once as fields.
 */
package edu.norrovo.cropwater;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class CropWaterActivity extends FragmentActivity implements
		ActionBar.TabListener {

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private Fragment aboutUs = new AboutUsActivity();
	private Fragment dataEntry = new DataEntryActivity();
	private Fragment history = new HistoryActivity();
	private Fragment graphs = new GraphsActivity();
	private CropWaterActivity context;
	private SharedPreferences preferences;
	private static final String APP_PREFS = "AppPrefs";
	private SharedPreferences.Editor prefsEditor;
	private static final String KEY_CHOICE = "choice";
	private static final String KEY_LAST_POPUP = "lastPopup";
	/**
	 * KC_FIRST_LAUNCH serves two roles: the "no answer yet" choice, and the zero remainder that
	 * the counter test in onCreate looks for.
	 */
	private static final int KC_FIRST_LAUNCH = 0;
	private static final int KC_REMIND = 1;
	private static final int KC_YES = 2;
	private static final int KC_NOPE = 3;

	/**
	 * Every button records the choice and advances the popup counter once per answered dialog;
	 * onCreate advances it on each launch that shows no dialog.
	 */
	private DialogInterface.OnClickListener rateUsDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			prefsEditor = preferences.edit();
			if(which == DialogInterface.BUTTON_POSITIVE) {
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				prefsEditor.putInt(KEY_CHOICE, KC_YES);
			}
			else if (which == DialogInterface.BUTTON_NEGATIVE) {
				prefsEditor.putInt(KEY_CHOICE, KC_NOPE);
			}
			else {
				prefsEditor.putInt(KEY_CHOICE, KC_REMIND);
			}
			
			int lastLaunch = preferences.getInt(KEY_LAST_POPUP, KC_FIRST_LAUNCH);
			lastLaunch++;
			prefsEditor.putInt(KEY_LAST_POPUP, lastLaunch);
			prefsEditor.commit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		preferences = getSharedPreferences(APP_PREFS, MODE_PRIVATE);
		int lastChoice = preferences.getInt(KEY_CHOICE, KC_FIRST_LAUNCH);
		int lastPopup = preferences.getInt(KEY_LAST_POPUP, KC_FIRST_LAUNCH);

		// Worked case: after "Remind me later" the listener raises the counter, say from 0 to 1.
		// Later launches without a dialog raise it to 2 and then 3, and at 3 (3 % 3 == 0) the
		// dialog returns, so it comes back every third launch. "No thanks" waits for a multiple of
		// 10 and "Let's Go" for a multiple of 20. With no stored choice the dialog shows on every
		// launch.
		if (lastChoice == KC_FIRST_LAUNCH 
				|| lastChoice == KC_REMIND && lastPopup % 3 == KC_FIRST_LAUNCH
				|| lastChoice == KC_NOPE && lastPopup % 10 == KC_FIRST_LAUNCH
				|| lastChoice == KC_YES && lastPopup % 20 == KC_FIRST_LAUNCH) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("Rate us now!!");
			dialog.setMessage("Think Crop Water is pretty swell?" + "\n"
					+ "We would love to hear about it! " + "\n"
					+ "Rate us now on the play store.");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Let's Go",
					rateUsDialogListener);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No thanks",
					rateUsDialogListener);
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
					"Remind me later", rateUsDialogListener);
			// The back key and touches outside do not close the dialog; its buttons do.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		else {
			preferences.edit().putInt(KEY_LAST_POPUP, lastPopup + 1).commit();
		}

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});
		// Adds one tab per adapter page, in page order, so a tab's position equals its page index,
		// which both listeners rely on.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is data entry, 1 history, 2 graphs, and any other value the about-us
			// page. The same field instances are returned on every call.
			return position == 0 ? dataEntry : position == 1 ? history
					: position == 2 ? graphs : aboutUs;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Stays null for any position outside 0 to 3.
			String sectionName = null; 
			
			switch (position) {
			case 0:
				sectionName = getString(R.string.title_section1);
				break;
			case 1:
				sectionName = getString(R.string.title_section2);
				break;
			case 2:
				sectionName = getString(R.string.title_section3);
				break;
			case 3:
				sectionName = getString(R.string.title_section4);
				break;				
			}
			
			return sectionName;
		}
	}
}
