/*
 * Checks the home grid opened from the first activity's page string. The first page lays its
 * thumbnails out in pairs, one pair per row. Each thumbnail starts as the demo drawable and turns
 * into a rounded copy of its download. 更多 appends the following page until the last one, where the
 * footer is gone.
 */
package com.midabex.bzyfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest extends ServedTest {

	@Test
	public void firstPageShowsRoundedThumbnailsInPairs() throws Exception {
		serve("a.png", "b.png", "c.png", "d.png", "e.png", "f.png");
		Activity1 first = Robolectric.buildActivity(Activity1.class).setup().get();
		idleUntil(first::isFinishing);
		ActivityTest home = Robolectric.buildActivity(ActivityTest.class,
				shadowOf(first).getNextStartedActivity()).create().get();
		LinearLayout panel = home.findViewById(R.id.ControlPanel);
		assertEquals(3, panel.getChildCount()); // two rows and the 更多 footer
		LinearLayout row = (LinearLayout) panel.getChildAt(0);
		ImageView left = (ImageView) row.getChildAt(0);
		ImageView right = (ImageView) row.getChildAt(2);
		assertEquals(R.drawable.demo, shadowOf(left.getDrawable()).getCreatedFromResId());

		idleUntil(() -> left.getDrawable().getIntrinsicWidth() == 3
				&& right.getDrawable().getIntrinsicWidth() == 3);
		// The shadow bitmap's description records the bitmap it was cut from, which shows that the
		// rounded copy came from the full 3x2 download.
		String drawn = shadowOf(((BitmapDrawable) left.getDrawable()).getBitmap()).getDescription();
		assertTrue(drawn, drawn.contains("taken from Rect(0, 0 - 3, 2)")); // the rounded copy
	}

	@Test
	public void moreAppendsPagesUntilTheLast() throws Exception {
		// Ten images make five pairs: two pages of two rows each, then a last page of one row, so
		// the panel holds 2, then 4, then 5 rows.
		serve("a.png", "b.png", "c.png", "d.png", "e.png", "f.png", "g.png", "h.png", "i.png",
				"j.png");
		LinearLayout panel = launchHome().findViewById(R.id.ControlPanel);
		assertEquals(3, panel.getChildCount());
		more(panel).performClick();
		assertEquals(5, panel.getChildCount()); // four rows, the footer moved below them
		more(panel).performClick();
		assertEquals(5, panel.getChildCount()); // five rows on the last page, no footer
		assertNull(more(panel));
	}
}
