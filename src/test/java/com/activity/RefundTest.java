/*
 * Covers refunds for customer 1. One test asks a refund from a paid order, where a reason is
 * required and ends up in the order's message. Others confirm a refund either from TKInfo or
 * straight from the refund list. Results are read from the server through ask, by the order in
 * mark 3 and by the balance. The last test stops the server to see both of TKInfo's requests close
 * their progress dialogs on failure.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;

import org.json.JSONObject;
import org.junit.Test;

/** Asking a refund, the refund message and confirming a refund. */
public class RefundTest extends AppTestSupport {

	@Test
	public void refundNeedsReasonThenMovesOrderToRefund() throws Exception {
		Comm.customerId = "1";
		Activity paid = openTab(open(MyOrder.class, new Intent().putExtra("page_type", "dfh")));
		// btn1 on the paid row, after its confirm dialog, starts OrderRefund for that order,
		// NO.20260002.
		firstRow(paid, R.id.dfklv).findViewById(R.id.btn1).performClick();
		confirmDialog();
		OrderRefund refund = (OrderRefund) openNext(paid);
		assertEquals("NO.20260002", text(firstRow(refund, R.id.refundlv), R.id.ordercode));
		EditText reason = (EditText) refund.findViewById(R.id.refunded);
		// Pressing with no reason sets a field error instead of asking to confirm.
		refund.findViewById(R.id.refundbtn).performClick();
		assertEquals("退款的原因不能为空", String.valueOf(reason.getError()));
		reason.setText("颜色不对");
		refund.findViewById(R.id.refundbtn).performClick();
		confirmDialog();
		// The screen finishing marks the request as done. The order is then read from the server's
		// refund state, mark 3.
		waitFor(refund::isFinishing);
		JSONObject order = ask("appcustomer/orderList?customerId=1&mark=3").getJSONArray("orderlist").getJSONObject(0);
		assertEquals("2", order.getString("oid"));
		assertTrue(order.getString("msg").contains("颜色不对"));
	}

	@Test
	public void refundRowOpensTkInfoThatConfirmsRefund() throws Exception {
		Comm.customerId = "1";
		Activity refunds = openTab(open(MyOrder.class, new Intent().putExtra("page_type", "tk")));
		View row = firstRow(refunds, R.id.dfklv);
		assertEquals("退款信息", text(row, R.id.btn4));
		row.findViewById(R.id.btn4).performClick();
		TKInfo info = (TKInfo) openNext(refunds);
		TextView msg = (TextView) info.findViewById(R.id.textname);
		// The reason arrives from the server after the screen opens, so the test waits for the
		// text rather than reading it at once.
		waitFor(() -> "退款原因:尺码不合适".equals(msg.getText().toString()));
		View confirm = info.findViewById(R.id.textbtn);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		waitForToast("操作成功");
		assertTrue(info.isFinishing());
		// Confirming returns the refund to the balance. Both ways of confirming expect 1030
		// afterwards.
		assertEquals(1030.0, balance(), 0.001);
	}

	@Test
	public void confirmsRefundFromList() throws Exception {
		Comm.customerId = "1";
		View row = firstRow(openTab(open(MyOrder.class, new Intent().putExtra("page_type", "tk"))), R.id.dfklv);
		// A refund row shows the reason in text1 and a 确认 button in btn2 that confirms without
		// opening TKInfo.
		assertEquals("(提示信息)退款原因:尺码不合适", text(row, R.id.text1));
		assertEquals("确认", text(row, R.id.btn2));
		row.findViewById(R.id.btn2).performClick();
		waitForToast("操作成功");
		assertEquals(1030.0, balance(), 0.001);
	}

	@Test
	public void tkInfoClosesItsProgressWhenRequestsFail() throws Exception {
		// The oid is read from the server's refund list while it is still up, before it is stopped
		// below.
		Intent intent = new Intent().putExtra("oid",
				ask("appcustomer/orderList?customerId=1&mark=3").getJSONArray("orderlist").getJSONObject(0).getString("oid"));
		TKInfo info = open(TKInfo.class, intent);
		View confirm = info.findViewById(R.id.textbtn);
		waitFor(() -> confirm.getVisibility() == View.VISIBLE);
		server.stop();
		// Confirming with the server down must close the dialog and leave the screen open.
		closesProgress(confirm::performClick); // tureSend
		assertFalse(info.isFinishing());
		// A second TKInfo's opening request fails the same way and must also close its dialog.
		closesProgress(() -> open(TKInfo.class, intent)); // rebateMessage
	}

	/**
	 * Also requires exactly one row, matching the single order customer 1 holds in each state.
	 */
	private static View firstRow(Activity activity, int listId) {
		ListView lv = (ListView) activity.findViewById(listId);
		waitFor(() -> rows(lv) != null);
		assertEquals(1, rows(lv).getCount());
		return rows(lv).getView(0, null, lv);
	}

	private static double balance() throws Exception {
		return ask("appcustomer/getBalance?customerId=1").getJSONObject("money").getDouble("money");
	}
}
