/*
 * Runs the order screens: the tab for each order state, paying an unpaid order by pay password or
 * through PayTask, and the cancel, delete and confirm-receipt buttons. After a screen acts, the
 * tests read the server's order lists, balance and payment list through ask, so they check what
 * the server holds and not only what the screen shows. openTab, firstRow and failed are the shared
 * steps. The last test stops the server to see each request's failure close its progress dialog.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.renrorex.R;
import com.utils.Comm;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order tabs, paying an order, cancelling, deleting and confirming receipt. */
public class MyOrderTest extends AppTestSupport {

	/**
	 * Index-aligned: TYPES[i] is the page_type of tab i+1, and STATES[i] is the status text its
	 * one order shows. The mark passed to oids uses the same index, so mark 0 is dfk, mark 1 dfh
	 * and mark 4 wc.
	 */
	private static final String[] TYPES = {"dfk", "dfh", "dsh", "tk", "wc"};
	private static final String[] STATES = {"未付款", "等待卖家发货", "已发货", "退款", "交易成功"};

	@Test
	public void tabsListOrdersByState() {
		Comm.customerId = "1";
		for (int i = 0; i < TYPES.length; i++) {
			MyOrder orders = open(MyOrder.class, new Intent().putExtra("page_type", TYPES[i]));
			// The page_type extra picks the starting tab, whose tags run from tab1 to tab5.
			assertEquals("tab" + (i + 1), orders.getTabHost().getCurrentTabTag());
			Activity tab = openTab(orders);
			ListView lv = (ListView) tab.findViewById(R.id.dfklv);
			waitFor(() -> rows(lv) != null);
			assertEquals(1, rows(lv).getCount());
			View row = rows(lv).getView(0, null, lv);
			// Customer 1 holds one order in each state. With i = 0 the row reads NO.20260001 and
			// 未付款.
			assertEquals("NO.2026000" + (i + 1), text(row, R.id.ordercode));
			assertEquals(STATES[i], text(row, R.id.orderstatus));
		}
	}

	@Test
	public void paysUnpaidOrderWithPayPassword() throws Exception {
		Comm.customerId = "1";
		// For customer 1, btn2 on the unpaid row opens a pay-password popup. The wait covers the
		// popup appearing after the click.
		firstRow(openTab("dfk")).findViewById(R.id.btn2).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText pwd = (EditText) pop.findViewById(R.id.paypwded);
		pop.findViewById(R.id.paypwdok).performClick();
		// An empty password is refused on the spot with a field error.
		assertEquals("请先输入支付密码", String.valueOf(pwd.getError()));
		pwd.setText("000000");
		pop.findViewById(R.id.paypwdok).performClick();
		waitForToast("支付密码不正确,请在试试");
		// A wrong password leaves order 2, already paid, the only order in mark 1.
		assertEquals("2", oids("1", 1));
		pwd.setText("111111");
		pop.findViewById(R.id.paypwdok).performClick();
		waitForToast("支付成功");
		// Order 1 now joins order 2 as paid. The balance falls to 970, and the payment list holds
		// two entries, the first of which is checked by number.
		assertEquals("1 2", oids("1", 1));
		assertEquals(970.0, ask("appcustomer/getBalance?customerId=1").getJSONObject("money").getDouble("money"), 0.001);
		JSONArray pays = ask("appcustomer/payList?customerId=1").getJSONArray("paylit");
		assertEquals(2, pays.length());
		assertEquals("20260001", pays.getJSONObject(0).getString("number"));
	}

	@Test
	public void billingStandInDecidesWhenBalanceIsShort() throws Exception {
		// Builds a new unpaid order for customer 3 through the server alone. It adds a good to the
		// cart, reads back its cart id, posts an address, then submits the cart, which answers
		// checked 0.
		ask("appshopcart/addgood?customerId=3&goodId=1&code=S1&pid=11&num=1&url=");
		String scid = ask("appshopcart/searchgood?customerId=3").getJSONArray("content").getJSONObject(0).getString("scid");
		// The address goes to Comm.MODIFYADRESS as a POST body. getResponseCode sends the request
		// and reads its status.
		HttpURLConnection post = (HttpURLConnection) new URL(Comm.MODIFYADRESS).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write("customerId=3&name=wang&phone=13800000003&province=1&addresscontent=road1"
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
		assertEquals(0, ask("appshopcart/submitOrder?shopCartId=" + scid).getInt("checked"));
		Comm.customerId = "3";
		Activity tab = openTab("dfk");
		View row = firstRow(tab);
		row.findViewById(R.id.btn2).performClick();
		// With PayTask answering not paid, the order stays among customer 3's unpaid ones.
		waitForToast("支付失败");
		assertEquals(1, ask("appcustomer/orderList?customerId=3&mark=0").getJSONArray("orderlist").length());
		// The finally puts PayTask back to not paid, so a failing wait here cannot leak the paid
		// answer into later tests.
		PayTask.answerPaidForTest(true);
		try {
			row.findViewById(R.id.btn2).performClick();
			waitForToast("支付成功");
		} finally {
			PayTask.answerPaidForTest(false);
		}
		// After the paid answer, the unpaid tab's list is empty.
		assertEquals(0, rows((ListView) tab.findViewById(R.id.dfklv)).getCount());
	}

	@Test
	public void cancelsDeletesAndConfirmsReceipt() throws Exception {
		Comm.customerId = "1";
		// Cancelling through btn1 and its confirm dialog leaves customer 1 with no unpaid order.
		View unpaid = firstRow(openTab("dfk"));
		assertEquals("取消订单", text(unpaid, R.id.btn1));
		unpaid.findViewById(R.id.btn1).performClick();
		confirmDialog();
		waitForToast("操作成功");
		assertEquals("", oids("1", 0));

		// Clearing the toasts before each step keeps the previous 操作成功 from satisfying the next
		// wait at once.
		ShadowToast.reset();
		View done = firstRow(openTab("wc"));
		assertEquals("删除订单", text(done, R.id.btn2));
		done.findViewById(R.id.btn2).performClick();
		confirmDialog();
		waitForToast("操作成功");
		assertEquals("", oids("1", 4));

		ShadowToast.reset();
		// Confirming receipt moves order 3 from 已发货 into mark 4, which the delete above had
		// emptied.
		View sent = firstRow(openTab("dsh"));
		sent.findViewById(R.id.btn3).performClick();
		confirmDialog();
		waitForToast("操作成功");
		assertEquals("3", oids("1", 4));
	}

	@Test
	public void failedRequestsCloseTheProgressDialog() {
		Comm.customerId = "1";
		// All three rows are fetched while the server is up. The server is stopped only once the
		// popup is open and filled, so every click that follows meets a stopped server.
		View unpaid = firstRow(openTab("dfk"));
		View done = firstRow(openTab("wc"));
		View sent = firstRow(openTab("dsh"));
		unpaid.findViewById(R.id.btn2).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.paypwded)).setText("111111");
		server.stop();
		pop.findViewById(R.id.paypwdok).performClick();
		failed();
		// Each action below repeats one check: a failure toast, and a progress dialog that is
		// closed again.
		unpaid.findViewById(R.id.btn2).performClick();
		failed();
		unpaid.findViewById(R.id.btn1).performClick();
		confirmDialog();
		failed();
		done.findViewById(R.id.btn2).performClick();
		confirmDialog();
		failed();
		sent.findViewById(R.id.btn3).performClick();
		confirmDialog();
		failed();
	}

	/**
	 * Waits for the failure toast, requires the latest dialog to be closed, then clears toasts so
	 * the next call waits for a fresh one.
	 */
	private static void failed() {
		waitForToast("请求失败,请在试试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
	}

	/**
	 * Opens MyOrder on the tab for pageType and starts that tab's activity as the TabHost would.
	 */
	private static Activity openTab(String pageType) {
		return openTab(open(MyOrder.class, new Intent().putExtra("page_type", pageType)));
	}

	/**
	 * Waits until the list has its adapter, then builds its first row from the wrapped adapter, so
	 * the XListView header does not count as a row.
	 */
	private static View firstRow(Activity tab) {
		ListView lv = (ListView) tab.findViewById(R.id.dfklv);
		waitFor(() -> rows(lv) != null);
		return rows(lv).getView(0, null, lv);
	}

	/** The ids of the customer's orders in that state, as the server holds them. */
	private static String oids(String customerId, int mark) throws Exception {
		// Joins the oid of each order with single spaces, in the server's order. An empty list
		// gives an empty string, and two orders give, for example, "1 2".
		JSONArray a = ask("appcustomer/orderList?customerId=" + customerId + "&mark=" + mark).getJSONArray("orderlist");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			s.append(' ').append(a.getJSONObject(i).getString("oid"));
		}
		return s.toString().trim();
	}
}
