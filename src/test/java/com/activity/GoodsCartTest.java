/*
 * Checks the goods detail popup, which picks a type and a quantity before adding to the cart, and
 * the cart screen grouped by shop with per-shop sums, plus, minus, delete and settle buttons. Cart
 * contents are seeded through the server with fillCart and read back with serverCart, so each
 * screen assertion can be compared with what the server holds. The ExpandableListView helpers wait
 * for layout to settle before mapping a group and child position to a visible child, because each
 * plus, minus or delete makes the list lay itself out again. The cart tests that use those helpers
 * run with a 1000dp tall configuration so that every row they need is laid out.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A goods item into the cart, and the cart by shop with its sums and settle buttons. */
public class GoodsCartTest extends AppTestSupport {

	private static GoodsDetail openGood() {
		GoodsDetail good = open(GoodsDetail.class, new Intent().putExtra("gid", "1").putExtra("code", "S1"));
		TextView nowprice = (TextView) good.findViewById(R.id.nowprice);
		// The price "￥10" appearing is the sign that goods 1 of shop S1 has loaded.
		waitFor(() -> "￥10".equals(nowprice.getText().toString()));
		return good;
	}

	@Test
	public void chooseTypeAndQuantityThenAddToCart() throws Exception {
		Comm.customerId = "1";
		GoodsDetail good = openGood();
		assertEquals("纯棉T恤", ((TextView) good.findViewById(R.id.goodsname)).getText().toString());

		good.findViewById(R.id.addcar).performClick();
		// The popup is not part of the activity's view tree, so it is fetched through the
		// application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = popup.getContentView();
		pop.findViewById(R.id.addcarbtn).performClick();
		// Adding before a type is chosen is refused with a toast, and nothing is sent.
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

		GridView types = (GridView) pop.findViewById(R.id.typell);
		// The GridView has no child views until it is measured and laid out, so getChildAt(1)
		// would be null without these two calls.
		types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		types.layout(0, 0, 1000, 1000);
		// Choosing the second type switches price and stock to that type's values, 20.0 and 5.
		types.performItemClick(types.getChildAt(1), 1, types.getAdapter().getItemId(1)); // 蓝色
		assertEquals("￥20.0", ((TextView) pop.findViewById(R.id.price)).getText().toString());
		assertEquals("5件", ((TextView) pop.findViewById(R.id.stock)).getText().toString());
		// Plus raises the quantity from the default 1 to 2.
		pop.findViewById(R.id.add).performClick();
		assertEquals("2", ((EditText) pop.findViewById(R.id.num)).getText().toString());

		pop.findViewById(R.id.addcarbtn).performClick();
		waitForToast("加入购物车成功");
		JSONObject line = ask("appshopcart/searchgood?customerId=1").getJSONArray("content").getJSONObject(0)
				.getJSONArray("listBeans").getJSONObject(0);
		// The cart line stores the chosen type's id as pid ("12") and the quantity 2.
		assertEquals("12", line.getString("pid"));
		assertEquals(2, line.getInt("num"));

		good.findViewById(R.id.addcar).performClick();
		View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Minus at quantity 1 keeps the 1 and refuses with a toast.
		again.findViewById(R.id.cut).performClick();
		assertEquals("1", ((EditText) again.findViewById(R.id.num)).getText().toString());
		assertEquals("请选一个以上商品", ShadowToast.getTextOfLatestToast());

		good.findViewById(R.id.gocar).performClick();
		Intent next = shadowOf(good).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The cart button opens MainActivity with page_type "car" instead of a separate cart
		// screen.
		assertEquals("car", next.getStringExtra("page_type"));
	}

	@Test
	public void goodsLoggedOutSaysNotLoggedIn() {
		GoodsDetail good = openGood();
		good.findViewById(R.id.addcar).performClick();
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		good.findViewById(R.id.gocar).performClick();
		// Both the add and the cart buttons need login and only toast when logged out.
		assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsFailureClosesTheDialogAndThePopupStillOpens() {
		Comm.customerId = "1";
		server.stop();
		GoodsDetail good = open(GoodsDetail.class, new Intent().putExtra("gid", "1").putExtra("code", "S1"));
		// The failed load toasts and must close its progress dialog.
		waitForToast("网络好像不给力啊！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		good.findViewById(R.id.addcar).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup still opens without type data, and adding is refused as before.
		pop.findViewById(R.id.addcarbtn).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearedQuantityCountsAsNone() {
		Comm.customerId = "1";
		openGood().findViewById(R.id.addcar).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText num = (EditText) pop.findViewById(R.id.num);
		// An empty quantity counts as 0: minus refuses, and plus gives 1.
		num.setText("");
		pop.findViewById(R.id.cut).performClick();
		assertEquals("请选一个以上商品", ShadowToast.getTextOfLatestToast());
		num.setText("");
		pop.findViewById(R.id.add).performClick();
		assertEquals("1", num.getText().toString());
	}

	/** Puts good 1 (types 11 and 12 as asked) of shop 1 and good 13 of shop 2 into user 1's cart. */
	private static void fillCart(String... shop1Types) throws Exception {
		for (String pid : shop1Types) {
			ask("appshopcart/addgood?customerId=1&goodId=1&code=S1&pid=" + pid + "&num=1&url=");
		}
		ask("appshopcart/addgood?customerId=1&goodId=13&code=S2&pid=131&num=1&url=");
	}

	private static ExpandableListView openCar(ShopCar car) {
		ExpandableListView lv = (ExpandableListView) car.findViewById(R.id.carlv);
		// A child count above zero means the groups have been drawn, not just that an adapter is
		// set.
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getChildCount() > 0);
		return lv;
	}

	/** The row the list shows for a group (child -1) or a child, after the list has re-laid itself out. */
	private static View row(ExpandableListView lv, int group, int child) {
		waitFor(() -> !lv.isLayoutRequested());
		// A negative child asks for the group's own row, which holds the shop name, its sum and
		// the settle button.
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child);
		// The flat position minus the first visible position gives the index among the drawn
		// children; a row scrolled off the screen would be null and fail the assertion.
		View row = lv.getChildAt(lv.getFlatListPosition(packed) - lv.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	private static void click(ExpandableListView lv, int group, int child, int id) {
		row(lv, group, child).findViewById(id).performClick();
	}

	/** The cart lines (scdid) user 1's cart holds on the server, shop by shop. */
	private static String serverCart() throws Exception {
		StringBuilder b = new StringBuilder();
		JSONArray groups = ask("appshopcart/searchgood?customerId=1").getJSONArray("content");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray lines = groups.getJSONObject(g).getJSONArray("listBeans");
			b.append(groups.getJSONObject(g).getString("name")).append(':');
			for (int i = 0; i < lines.length(); i++) b.append(lines.getJSONObject(i).getString("scdid")).append(',');
			b.append(' ');
		}
		return b.toString().trim();
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void plusMinusAndDeleteChangeOnlyThatShopsSum() throws Exception {
		Comm.customerId = "1";
		fillCart("11", "12"); // 优衣库: lines 1 (10) and 2 (20); 星巴克: line 3 (100)
		ExpandableListView lv = openCar(open(ShopCar.class));
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		assertEquals("优衣库", text(row(lv, 0, -1), R.id.name));
		// The shop's sum is quantity times price over its lines: 1×10 + 1×20 = 30.0.
		assertEquals("30.0", text(row(lv, 0, -1), R.id.sum));
		assertEquals("100.0", text(row(lv, 1, -1), R.id.sum));

		click(lv, 0, 0, R.id.shopadd);
		assertEquals("2", text(row(lv, 0, 0), R.id.shopnum));
		assertEquals("40.0", text(row(lv, 0, -1), R.id.sum));
		assertEquals("100.0", text(row(lv, 1, -1), R.id.sum));

		click(lv, 0, 0, R.id.shopcut);
		assertEquals("1", text(row(lv, 0, 0), R.id.shopnum));
		assertEquals("30.0", text(row(lv, 0, -1), R.id.sum));

		// Minus on a line at quantity 1 asks for confirmation and then deletes the line on the
		// server, leaving 优衣库 at 10.0.
		click(lv, 0, 1, R.id.shopcut); // at 1: asks, then deletes line 2
		confirmDialog();
		waitForToast("删除成功");
		assertEquals("优衣库:1, 星巴克:3,", serverCart());
		assertEquals(1, lv.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("10.0", text(row(lv, 0, -1), R.id.sum));
		assertEquals("100.0", text(row(lv, 1, -1), R.id.sum));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void eachSettleButtonSendsOnlyItsShop() throws Exception {
		Comm.customerId = "1";
		fillCart("11"); // 优衣库: line 1 (10); 星巴克: line 2 (100)
		// The cart groups are read first so that their scid and aid can be compared with the
		// settle intents.
		JSONArray groups = ask("appshopcart/searchgood?customerId=1").getJSONArray("content");
		ShopCar car = open(ShopCar.class);
		ExpandableListView lv = openCar(car);
		// Raising 星巴克's line to 2 makes its settle price 2×100 = 200.0, which shows that the
		// screen's current quantity is sent.
		click(lv, 1, 0, R.id.shopadd);

		click(lv, 0, -1, R.id.buybtn);
		Intent first = shadowOf(car).getNextStartedActivity();
		assertEquals(AccountShoping.class.getName(), first.getComponent().getClassName());
		assertEquals(groups.getJSONObject(0).getString("scid"), first.getStringExtra("shopCartId"));
		assertEquals(groups.getJSONObject(0).getString("aid"), first.getStringExtra("aid"));
		assertEquals("1:1,", first.getStringExtra("list"));
		assertEquals(10.0, first.getDoubleExtra("shopPrice", 0), 0.001);

		click(lv, 1, -1, R.id.buybtn);
		Intent second = shadowOf(car).getNextStartedActivity();
		assertEquals(groups.getJSONObject(1).getString("scid"), second.getStringExtra("shopCartId"));
		assertEquals("2:2,", second.getStringExtra("list"));
		assertEquals(200.0, second.getDoubleExtra("shopPrice", 0), 0.001);
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void deletingOneShopsLastGoodsLeavesTheOtherShopOnce() throws Exception {
		Comm.customerId = "1";
		fillCart("11"); // 优衣库: line 1; 星巴克: line 2
		ExpandableListView lv = openCar(open(ShopCar.class));
		// Deleting 优衣库's only line must remove the whole shop group.
		click(lv, 0, 0, R.id.shopcut);
		confirmDialog();
		waitForToast("删除成功");
		assertEquals("星巴克:2,", serverCart());
		waitFor(() -> !lv.isLayoutRequested());
		// The flat count of 2 is one group with one child, so the remaining shop is not listed
		// twice.
		assertEquals(2, lv.getAdapter().getCount()); // 星巴克 and its one goods
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void twoDeletesAtOnceRemoveTheirOwnLines() throws Exception {
		Comm.customerId = "1";
		fillCart("11", "12"); // 优衣库: lines 1 (10) and 2 (20); 星巴克: line 3
		ask("appshopcart/addgood?customerId=1&goodId=2&code=S1&pid=22&num=1&url="); // 优衣库: line 4 (30)
		ExpandableListView lv = openCar(open(ShopCar.class));
		// Both rows are taken before any delete, so the second delete is clicked on a row view
		// from before the list re-laid itself out.
		View first = row(lv, 0, 0), second = row(lv, 0, 1);
		first.findViewById(R.id.shopcut).performClick();
		confirmDialog();
		second.findViewById(R.id.shopcut).performClick();
		confirmDialog();
		// Two toasts mean both delete requests have answered.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("优衣库:4, 星巴克:3,", serverCart());
		assertEquals(1, lv.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("￥30", text(row(lv, 0, 0), R.id.shopprice));
		assertEquals("30.0", text(row(lv, 0, -1), R.id.sum));
	}

	@Test
	public void cartEmptyOrLoggedOut() {
		// Without a customer id, the cart shows the login hint.
		TextView txt = (TextView) open(ShopCar.class).findViewById(R.id.txt_outlogin);
		assertEquals("尚未登录", txt.getText().toString());
		assertEquals(View.VISIBLE, txt.getVisibility());

		Comm.customerId = "1";
		TextView empty = (TextView) open(ShopCar.class).findViewById(R.id.txt_outlogin);
		// Logged in with nothing added, the same text view shows the empty-cart message once the
		// load returns.
		waitFor(() -> "购物车为空".equals(empty.getText().toString()));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
