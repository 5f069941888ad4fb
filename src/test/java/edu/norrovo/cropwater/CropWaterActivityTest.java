package edu.norrovo.cropwater;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropWaterActivityTest {

	@Test
	public void startShowsTabsInOrder() {
		CropWaterActivity activity = Robolectric.buildActivity(CropWaterActivity.class).setup().get();
		ActionBar bar = activity.getActionBar();
		assertEquals(4, bar.getTabCount());
		assertEquals("Data Entry", bar.getTabAt(0).getText());
	}
}
