/*
 * Drives the mall and shop detail screens and the collections list under Robolectric, and checks
 * both what each screen shows and what the server then reports for customer 1. Tests that need a
 * logged-in user set Comm.customerId before opening a screen, wait for its asynchronous load,
 * click, and then poll until the button text or the list count changes. collected reads the
 * server's collection rows back, so the public or private status and the removal are checked apart
 * from the UI. The logged-out tests do not set Comm.customerId and expect the "尚未登录" message
 * instead of any request.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;
import com.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collecting a mall or a shop, and the list of my collections. */
public class CollectTest extends AppTestSupport {

	/**
	 * Mall id "1" here is the same id that collected looks up with sort "M" in the collect tests.
	 */
	private static MallDetail openMall() {
		return open(MallDetail.class, new Intent().putExtra("mallname", "万达广场").putExtra("mid", "1")
				.putExtra("type", "1"));
	}

	private static ShopDetail openShop() {
		return open(ShopDetail.class, new Intent().putExtra("shopname", "优衣库").putExtra("id", "1")
				.putExtra("type", "1"));
	}

	/** Waits until the screen has loaded its list (so the collect state is known). */
	private static void waitLoaded(Activity a, int listId) {
		// The adapter count includes the XListView header and footer, so more than two means at
		// least one real row has arrived and the collect button state has been set from the loaded
		// data.
		ListView lv = (ListView) a.findViewById(listId);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
	}

	/** User 1's collection row of that sort and id on the server, or null. */
	private static JSONObject collected(String sort, String id) throws Exception {
		// Only page 1 of customer 1's collections is read, so a row that falls on a later page
		// comes back as null.
		JSONArray rows = ask("appcollection/checkcollect?customerId=1&page=1").getJSONArray("collectionList");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// Sort and id must both match: the tests pass "M" for a mall and "S" for a shop, and
			// the same id can exist under both sorts.
			if (sort.equals(row.getString("sort")) && id.equals(row.getString("id"))) return row;
		}
		// null is what the uncollect check relies on to mean the row is gone.
		return null;
	}

	@Test
	public void collectMallPubliclyThenUncollect() throws Exception {
		Comm.customerId = "1";
		MallDetail mall = openMall();
		waitLoaded(mall, R.id.malldetaillv);
		TextView scbtn = (TextView) mall.findViewById(R.id.scbtn);
		// The test assumes mall 1 starts uncollected for customer 1.
		assertEquals("加入收藏", scbtn.getText().toString());

		mall.findViewById(R.id.addcollect).performClick();
		// Confirming the choice dialog makes the collection public, which the server stores as
		// status "1".
		confirmDialog(); // 公开
		// The collect request is asynchronous, so the test polls for the button text to flip
		// instead of asserting right after the click.
		waitFor(() -> "取消收藏".equals(scbtn.getText().toString()));
		assertEquals("1", collected("M", "1").getString("status"));

		// On an item that is already collected, the same button asks for confirmation and then
		// removes the collection.
		mall.findViewById(R.id.addcollect).performClick();
		confirmDialog(); // 确定
		waitFor(() -> "加入收藏".equals(scbtn.getText().toString()));
		assertNull(collected("M", "1"));
	}

	@Test
	public void collectShopPrivately() throws Exception {
		Comm.customerId = "1";
		ShopDetail shop = openShop();
		waitLoaded(shop, R.id.shoplv);
		TextView scbtn = (TextView) shop.findViewById(R.id.scbtn);

		shop.findViewById(R.id.addcollect).performClick();
		// The dialog's btn_no picks the private choice, stored as status "0".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick(); // 私有
		waitFor(() -> "取消收藏".equals(scbtn.getText().toString()));
		assertEquals("0", collected("S", "1").getString("status"));
	}

	@Test
	public void collectLoggedOutSaysNotLoggedIn() throws Exception {
		MallDetail mall = openMall();
		waitLoaded(mall, R.id.malldetaillv);
		mall.findViewById(R.id.addcollect).performClick();
		// No request is made when logged out, so the toast is asserted right after the click
		// without waiting.
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());

		ShopDetail shop = openShop();
		waitLoaded(shop, R.id.shoplv);
		// Resetting keeps the shop assertion from passing on the mall's leftover toast.
		ShadowToast.reset();
		shop.findViewById(R.id.addcollect).performClick();
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCollectListsMineAndOpensTheShop() throws Exception {
		Comm.customerId = "1";
		MyCollect mine = open(MyCollect.class);
		ListView lv = (ListView) mine.findViewById(R.id.mycollectlv);
		// Exactly one collection is expected, so it sits at adapter position 1, behind the header.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3); // header, 星巴克, footer
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("星巴克", ((TextView) row.findViewById(R.id.mallname)).getText().toString());

		// Position 1 skips the header; the started ShopDetail must carry the collection's id "2".
		lv.performItemClick(row, 1, lv.getAdapter().getItemId(1));
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(ShopDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void myCollectPagesToItsEndThroughTheFooter() throws Exception {
		Comm.customerId = "1";
		// Eleven new mall collections plus the existing one make 12, which is more than one page
		// of 10.
		for (int i = 1; i <= 11; i++) { // with 星巴克: 12 collections, two pages
			ask("appcollection/conllect?customerId=1&targetName=M" + i + "&url=&collect=NO&status=1");
		}
		// The controller is kept so that the test can pause and resume the screen later.
		ActivityController<MyCollect> mine = Robolectric.buildActivity(MyCollect.class).setup();
		XListView lv = (XListView) mine.get().findViewById(R.id.mycollectlv);
		waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() == 10);
		assertEquals(0, lv.getChildAt(0).getHeight()); // the pull header takes no room unpulled
		// The footer is the adapter's last view; clicking it asks for the next page.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		waitFor(() -> rows(lv).getCount() == 12);
		footer.performClick();
		// After both pages are loaded, a further footer click finds no rows and only shows the
		// toast.
		waitForToast("没数据了");
		// Resuming reloads from page one, so the second page's two rows are dropped and the count
		// returns to 10.
		mine.pause().resume(); // back on the list: it loads again from page one
		waitFor(() -> rows(lv).getCount() == 10);
	}

	@Test
	public void myCollectLoggedOutSaysNotLoggedIn() {
		MyCollect mine = open(MyCollect.class);
		TextView txt = (TextView) mine.findViewById(R.id.txt_outlogin);
		// The logged-out hint is checked at once: the screen shows it without any request.
		assertEquals(View.VISIBLE, txt.getVisibility());
		assertEquals("尚未登录", txt.getText().toString());
	}
}
