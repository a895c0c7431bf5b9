package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorex.R;
import com.shopserver.ShopServer;
import com.utils.Comm;
import com.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home categories, a category's malls, a mall's shops, a shop's goods; the XListView paging. */
public class HomeMallShopTest extends AppTestSupport {

	/** Rows of an XListView, without its header and footer; -1 before it has an adapter. */
	private static int rowCount(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of view id in list row pos (pos counts the XListView header). */
	private static String text(ListView list, int pos, int id) {
		return text(list.getAdapter().getView(pos, null, list), id);
	}

	/** Clicks the "查看更多" footer that the XListView added. */
	private static void loadMore(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
	}

	/** Waits until the list's requests are done (the loading dialog closes). */
	private static void waitLoaded() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Chooses entry pos of the sort popup opened by the sort button. */
	private static void chooseSort(BaseActivity screen, int pos) {
		screen.findViewById(R.id.sort).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView sorts = (ListView) content.findViewById(R.id.typesort);
		sorts.performItemClick(sorts.getAdapter().getView(pos, null, sorts), pos, pos);
	}

	/** Drags down in steps from the top row (the unpulled header takes no room), as a finger does. */
	private static void pull(ListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 4, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void homeListsCategoriesAndLookAllPagesMalls() {
		HomeActivity home = open(HomeActivity.class);
		ListView list = (ListView) home.findViewById(R.id.homelist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("购物中心", ((TextView) row.findViewById(R.id.mallsort)).getText().toString());
		ListView malls = (ListView) row.findViewById(R.id.itemLV);
		assertEquals(4, malls.getAdapter().getCount());
		assertEquals("万达广场", text(malls, 0, R.id.mallname));

		row.findViewById(R.id.lookall).performClick();
		HomeMore more = (HomeMore) openNext(home);
		XListView moreList = (XListView) more.findViewById(R.id.movelv);
		waitFor(() -> rowCount(moreList) == 10);
		loadMore(moreList);
		waitFor(() -> rowCount(moreList) == 12);
		assertEquals("商场12", text(moreList, 12, R.id.mallname));

		// pull down past the header threshold and release: back to page 1
		pull(moreList, 200);
		waitFor(() -> rowCount(moreList) == 10);
		assertEquals("万达广场", text(moreList, 1, R.id.mallname));
	}

	@Test
	public void mallListsShopsWithPagesAndSort() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallDetail.class)
				.putExtra("mallname", "万达广场").putExtra("mid", "1").putExtra("type", "1");
		MallDetail mall = open(MallDetail.class, intent);
		XListView list = (XListView) mall.findViewById(R.id.malldetaillv);
		waitFor(() -> rowCount(list) == 10);
		waitLoaded();
		assertEquals("优衣库", text(list, 1, R.id.mallname));
		loadMore(list);
		waitFor(() -> rowCount(list) == 12);

		chooseSort(mall, 1); // 数码
		waitFor(() -> rowCount(list) == 6);
		for (int i = 1; i <= 6; i++) {
			assertEquals(i == 1 ? "星巴克" : "店铺" + 2 * i, text(list, i, R.id.mallname));
		}

		list.getAdapter().getView(1, null, list).performClick();
		Intent next = shadowOf(mall).getNextStartedActivity();
		assertEquals(ShopDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void shopListsGoodsWithPagesAndSortAndOpensOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetail.class)
				.putExtra("shopname", "优衣库").putExtra("id", "1").putExtra("type", "1");
		ShopDetail shop = open(ShopDetail.class, intent);
		XListView list = (XListView) shop.findViewById(R.id.shoplv);
		waitFor(() -> rowCount(list) == 10);
		waitLoaded();
		assertEquals("纯棉T恤", text(list, 1, R.id.goodname));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("gid"));
		assertEquals("S1", next.getStringExtra("code"));

		loadMore(list);
		waitFor(() -> rowCount(list) == 12);
		waitLoaded();
		chooseSort(shop, 1); // 裤子
		waitFor(() -> rowCount(list) == 6);
		assertEquals("商品2", text(list, 1, R.id.goodname));
		assertEquals("商品12", text(list, 6, R.id.goodname));
	}

	/** Waits until a failed request has said so and closed the loading dialog. */
	private static void failed() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
				&& "网络好像不给力啊！".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** With the server down, a page and a collect fail; with it back, the failed page is asked again. */
	private void failThenAskAgain(BaseActivity screen, int listId) {
		XListView list = (XListView) screen.findViewById(listId);
		waitFor(() -> rowCount(list) == 10);
		waitLoaded();
		server.stop();
		loadMore(list);
		failed();
		if (screen.findViewById(R.id.addcollect) != null) {
			screen.findViewById(R.id.addcollect).performClick();
			confirmDialog();
			failed();
		}
		server = ShopServer.start();
		loadMore(list);
		waitFor(() -> rowCount(list) == 12);
		waitLoaded();
	}

	@Test
	public void failedRequestsSaySoCloseTheDialogAndAFailedPageIsAskedAgain() {
		Comm.customerId = "1";
		Context app = RuntimeEnvironment.getApplication();
		failThenAskAgain(open(HomeMore.class, new Intent(app, HomeMore.class).putExtra("id", "1")), R.id.movelv);
		failThenAskAgain(open(MallDetail.class, new Intent(app, MallDetail.class).putExtra("mid", "1")
				.putExtra("type", "1")), R.id.malldetaillv);
		failThenAskAgain(open(ShopDetail.class, new Intent(app, ShopDetail.class).putExtra("id", "1")
				.putExtra("type", "1")), R.id.shoplv);

		open(ShopDetail.class, new Intent(app, ShopDetail.class).putExtra("id", "99")); // no such shop: checked 1
		failed();
	}
}
