/*
 * Walks checkout end to end. A good is added to user 1's cart through the server, and the cart's
 * settle button opens AccountShoping. An address is entered in AddAddress and handed back as an
 * activity result. Submitting the order must then create an unpaid order and empty the cart. A
 * second test checks the address form's required fields in order, and a third stops the server to
 * check that each request's progress dialog closes on failure.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Checkout from the cart's settle button, an address, and the order. */
public class CheckoutTest extends AppTestSupport {

	/** Puts good 1 (red, 10) into user 1's cart and opens checkout from the cart's settle button. */
	private AccountShoping openCheckout() throws Exception {
		Comm.customerId = "1";
		// Added through the server, so the cart screen loads it like any saved cart.
		ask("appshopcart/addgood?customerId=1&goodId=1&code=S1&pid=11&num=1&url=");
		ShopCar car = open(ShopCar.class);
		ExpandableListView lv = (ExpandableListView) car.findViewById(R.id.carlv);
		// Group rows exist only after the cart reply has been shown.
		waitFor(() -> lv.getChildCount() > 0);
		lv.getChildAt(0).findViewById(R.id.buybtn).performClick();
		AccountShoping acc = (AccountShoping) openNext(car);
		TextView total = (TextView) acc.findViewById(R.id.totalprice);
		// Waiting for this exact total marks the settle data as fully shown.
		waitFor(() -> "￥20.0".equals(total.getText().toString()));
		return acc;
	}

	private static AddAddress openAddress(ShadowActivity.IntentForResult asked) {
		// The address screen is started for a result, and openAddress starts it from that same
		// intent.
		assertEquals(AddAddress.class.getName(), asked.intent.getComponent().getClassName());
		AddAddress addr = open(AddAddress.class, asked.intent);
		Spinner provinces = (Spinner) addr.findViewById(R.id.provincesp);
		// Provinces come from the server, so the spinner's adapter appears later; three entries
		// are expected.
		waitFor(() -> provinces.getAdapter() != null);
		assertEquals(3, provinces.getAdapter().getCount());
		return addr;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills the three required text fields, so only the spinners keep their defaults.
	 */
	private static void fillAddress(AddAddress addr) {
		type(addr, R.id.harvest, "赵六");
		type(addr, R.id.phone, "13900000009");
		type(addr, R.id.detailedaddress, "中山路1号");
	}

	@Test
	public void addressThenSubmitTurnsTheCartIntoAnOrder() throws Exception {
		AccountShoping acc = openCheckout();
		assertEquals(4, ((ListView) acc.findViewById(R.id.farelv)).getAdapter().getCount());
		assertEquals(1, ((ListView) acc.findViewById(R.id.goodlv)).getAdapter().getCount());
		acc.findViewById(R.id.nowbuy).performClick();
		// Without an address the submit is refused with a toast and the screen stays.
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

		acc.findViewById(R.id.chooseaddress).performClick();
		// Keeps the for-result intent, so the address reply can be delivered to acc later.
		ShadowActivity.IntentForResult asked = shadowOf(acc).getNextStartedActivityForResult();
		AddAddress addr = openAddress(asked);
		fillAddress(addr);
		((Spinner) addr.findViewById(R.id.provincesp)).setSelection(2); // 广东
		// The condition is already true, so this only runs the closing 100 ms idle of waitFor.
		waitFor(() -> true); // the spinner reports its selection on layout
		addr.findViewById(R.id.tv_right).performClick();
		waitFor(addr::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(addr).getResultCode());
		// The cart group's scid is needed to ask settlegood, whose settle array carries the saved
		// address at index 1.
		String scid = ask("appshopcart/searchgood?customerId=1").getJSONArray("content").getJSONObject(0)
				.getString("scid");
		JSONObject saved = ask("appshopcart/settlegood?scid=" + scid + "&list=").getJSONArray("settle")
				.getJSONObject(1);
		assertEquals("赵六", saved.getString("name"));
		assertEquals("广东", saved.getString("province"));

		// Hands acc the address screen's result intent, as onActivityResult would, which fills the
		// phone line.
		shadowOf(acc).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
		assertEquals("联系电话:13900000009", ((TextView) acc.findViewById(R.id.phone)).getText().toString());
		acc.findViewById(R.id.nowbuy).performClick();
		waitFor(acc::isFinishing);
		// mark=0 lists unpaid orders; the new one is second, after one already there, with amount
		// 20.
		JSONArray unpaid = ask("appcustomer/orderList?customerId=1&mark=0").getJSONArray("orderlist");
		assertEquals(2, unpaid.length());
		assertEquals("优衣库", unpaid.getJSONObject(1).getString("brandname"));
		assertEquals(20.0, unpaid.getJSONObject(1).getDouble("orderamount"), 0.001);
		assertEquals(0, ask("appshopcart/searchgood?customerId=1").getJSONArray("content").length());
	}

	@Test
	public void emptyAddressFieldsAreRefused() throws Exception {
		AccountShoping acc = openCheckout();
		acc.findViewById(R.id.chooseaddress).performClick();
		AddAddress addr = openAddress(shadowOf(acc).getNextStartedActivityForResult());
		// Fields are validated in order harvest, phone, detailed address, and each click stops at
		// the first empty one.
		addr.findViewById(R.id.tv_right).performClick();
		assertEquals("收货人不能为空", ((EditText) addr.findViewById(R.id.harvest)).getError().toString());
		type(addr, R.id.harvest, "赵六");
		addr.findViewById(R.id.tv_right).performClick();
		assertEquals("手机号不能为空", ((EditText) addr.findViewById(R.id.phone)).getError().toString());
		type(addr, R.id.phone, "13900000009");
		addr.findViewById(R.id.tv_right).performClick();
		assertEquals("详细地址不能为空", ((EditText) addr.findViewById(R.id.detailedaddress)).getError().toString());
		// While any field is still empty, the screen must not finish.
		assertFalse(addr.isFinishing());
	}

	@Test
	public void failedRequestsCloseTheProgressDialog() throws Exception {
		AccountShoping acc = openCheckout();
		acc.findViewById(R.id.chooseaddress).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(acc).getNextStartedActivityForResult();
		AddAddress addr = openAddress(asked);
		fillAddress(addr);
		// From here every request fails; each closesProgress waits for a newer dialog that is no
		// longer showing.
		server.stop();
		closesProgress(() -> addr.findViewById(R.id.tv_right).performClick()); // modifyadress
		// Reopening with the same intent repeats the screen's initial load, now against the
		// stopped server.
		closesProgress(() -> open(AddAddress.class, addr.getIntent())); // updateAdreeUI
		closesProgress(() -> open(AccountShoping.class, acc.getIntent())); // settlegood
		// A hand-built result with name, phone and fullAddr extras gives acc an address, so the
		// submit click reaches its request.
		shadowOf(acc).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("name", "赵六")
				.putExtra("phone", "13900000009").putExtra("fullAddr", "中山路1号"));
		closesProgress(() -> acc.findViewById(R.id.nowbuy).performClick()); // submitOrder
		// A failed submit must leave the checkout screen open.
		assertFalse(acc.isFinishing());
	}
}
