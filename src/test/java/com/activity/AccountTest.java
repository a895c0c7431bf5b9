/*
 * Drives the account screens against the server that the base class starts for each test. It
 * covers the balance tab and its recharge form, the payment record list, the failure toast when
 * the server is down, and changing the pay password. Results are checked on screen and, where
 * money or passwords are involved, by asking the server afterwards.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The balance, recharging, the payment records and the pay password. */
public class AccountTest extends AppTestSupport {

	@Test
	public void showsBalanceAndRechargeStaysUnpaid() throws Exception {
		// Set before opening so the screens request user 1's data; the base class resets it to
		// empty before each test.
		Comm.customerId = "1";
		// page_type ye selects the first tab; openTab then starts that tab's activity from its
		// intent, as the TabHost would.
		MyAccount account = open(MyAccount.class, new Intent().putExtra("page_type", "ye"));
		assertEquals("tab1", account.getTabHost().getCurrentTabTag());
		Activity ye = openTab(account);
		TextView balance = (TextView) ye.findViewById(R.id.balance);
		// The balance arrives asynchronously, so the test idles the looper until the formatted
		// value appears.
		waitFor(() -> "1000.00".equals(balance.getText().toString()));
		ye.findViewById(R.id.cz).performClick();
		assertEquals(View.VISIBLE, ye.findViewById(R.id.czll).getVisibility());
		EditText money = (EditText) ye.findViewById(R.id.moneyed);
		ye.findViewById(R.id.czgo).performClick();
		assertEquals("充值金额不能为空", String.valueOf(money.getError()));
		money.setText("50");
		ye.findViewById(R.id.czgo).performClick();
		// A 50 recharge ends in the failure toast, and the server's balance is still 1000
		// afterwards, so a failed payment must not credit the account.
		waitForToast("支付失败");
		assertEquals(1000.0, ask("appcustomer/getBalance?customerId=1").getJSONObject("money").getDouble("money"), 0.001);
	}

	@Test
	public void consumeRecordListsPayments() {
		Comm.customerId = "1";
		MyAccount account = open(MyAccount.class, new Intent().putExtra("page_type", "jl"));
		Activity records = openTab(account);
		ListView lv = (ListView) records.findViewById(R.id.crlv);
		// rows strips the header and footer wrapper and stays null until the records arrive and an
		// adapter is set.
		waitFor(() -> rows(lv) != null);
		assertEquals(1, rows(lv).getCount());
		View row = rows(lv).getView(0, null, lv);
		// Builds the first row straight from the adapter, without laying out the list.
		assertEquals("NO.20250001", ((TextView) row.findViewById(R.id.crnumber)).getText().toString());
	}

	@Test
	public void consumeRecordSaysSoWhenItsRequestFails() {
		// With the server stopped the record request fails; closesProgress waits for its progress
		// dialog to close before the toast is read.
		server.stop();
		closesProgress(() -> open(ConsumeRecord.class));
		assertEquals("网络好像不给力啊！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modifiesPayPassword() throws Exception {
		Comm.customerId = "1";
		ModifyPayPwd modify = open(ModifyPayPwd.class);
		EditText old = (EditText) modify.findViewById(R.id.oldpwd);
		EditText pwd = (EditText) modify.findViewById(R.id.pwd);
		EditText cpwd = (EditText) modify.findViewById(R.id.cpwd);
		View define = modify.findViewById(R.id.define);
		// An empty form is refused before any request, with the error on the old-password field.
		define.performClick();
		assertEquals("旧支付密码不能为空", String.valueOf(old.getError()));
		old.setText("000000");
		pwd.setText("654321");
		cpwd.setText("654320");
		define.performClick();
		// Mismatched new and confirm values put the error on the confirm field.
		assertEquals("俩次支付密码不一致", String.valueOf(cpwd.getError()));
		cpwd.setText("654321");
		define.performClick();
		// The server refuses a wrong old password, and the screen stays open.
		waitForToast("原支付密码错误");
		assertFalse(modify.isFinishing());
		old.setText("111111");
		define.performClick();
		// An accepted change finishes the screen; paying with each password then shows, through
		// checked, which one the server now holds.
		waitFor(modify::isFinishing);
		assertEquals(1, payfund("111111"));
		assertEquals(0, payfund("654321"));
	}

	/** Pays order 1 as the app does, the pay password in the POST body. */
	private static int payfund(String password) throws Exception {
		// setDoOutput turns the request into a POST; reading the input stream sends it and throws
		// on an error status.
		HttpURLConnection post = (HttpURLConnection) new URL(Comm.PAYFUND + "?customerId=1&orderAmount=30&oid=1&aid=1").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("password=" + password).getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("checked");
	}
}
