/*
 * Drives the category screens reached through LeiBtn on the home grid. The list shows one row per
 * category. A row opens that category's paged grid, whose thumbnails and 更多 footer behave like the
 * home grid's. A category string without the N＠ prefix leaves the grid empty and raises an error
 * toast. LeiBtn closes either screen.
 */
package com.midabex.bzyfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ServedTest {

	@Test
	public void leiButtonOpensAndClosesCategoryList() throws Exception {
		serve("a.png", "b.png");
		Activity2 list = categories();
		LinearLayout rows = list.findViewById(R.id.ControlPanel);
		assertEquals(17 * 2, rows.getChildCount()); // each row with its divider
		list.findViewById(R.id.LeiBtn).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void rowOpensItsCategoryGrid() throws Exception {
		// Six images in 人物 make three pairs, hence two pages: two rows first, then one more row
		// after 更多.
		serve("人物/a.png", "人物/b.png", "人物/c.png", "人物/d.png", "人物/e.png", "人物/f.png");
		Activity2 list = categories();
		LinearLayout rows = list.findViewById(R.id.ControlPanel);
		rows.getChildAt(2).performClick(); // 人物, the second row

		Activity3 grid = next(list, Activity3.class);
		LinearLayout panel = grid.findViewById(R.id.ControlPanel);
		assertEquals(3, panel.getChildCount()); // two rows and the 更多 footer
		// Index 2 of a row is its right thumbnail, which is the second image on the page.
		ImageView right = (ImageView) ((LinearLayout) panel.getChildAt(0)).getChildAt(2);
		// The click is made only once the downloaded 3-pixel-wide image has replaced the first
		// drawable.
		idleUntil(() -> right.getDrawable().getIntrinsicWidth() == 3);
		right.performClick();
		assertEquals("b.png", shadowOf(grid).getNextStartedActivity().getStringExtra("FILENAME"));
		more(panel).performClick();
		assertEquals(3, panel.getChildCount()); // three rows on the last page, no footer
		assertNull(more(panel));
		grid.findViewById(R.id.LeiBtn).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void emptyOrBadCategoryToastsError() {
		// 无内容 is what the list sends for a category without a pair, and 1＃a.png lacks the N＠
		// prefix; both must leave the panel empty.
		for (String category : new String[] { "无内容", "1＃a.png" }) {
			Intent it = new Intent().putExtra("TYPESTRING", category);
			Activity3 grid = Robolectric.buildActivity(Activity3.class, it).setup().get();
			assertEquals(0, ((LinearLayout) grid.findViewById(R.id.ControlPanel)).getChildCount());
			assertEquals("获取数据错误,请返回重试", ShadowToast.getTextOfLatestToast());
			// Clears the recorded toast so the next pass checks only its own.
			ShadowToast.reset();
		}
	}

	/** The category list that LeiBtn on the home grid opens. */
	private static Activity2 categories() throws InterruptedException {
		ActivityTest home = launchHome();
		home.findViewById(R.id.LeiBtn).performClick();
		return next(home, Activity2.class);
	}
}
