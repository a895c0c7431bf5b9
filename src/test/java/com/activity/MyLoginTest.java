/*
 * Drives the personal page: the login form's checks and its request, the menu rows that start the
 * user's screens, and the dialog that sends a logged-out MyAccount to this page. Comm.customerId
 * is the shared state here. The base setup empties it, a successful login sets it, and the tests
 * set it directly to start logged in.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The my-page logs in and opens the user's screens; SPUtil.getId's "去登陆" leads to it. */
public class MyLoginTest extends AppTestSupport {

	/**
	 * Fills both fields and presses login. The caller then waits or checks, since any request the
	 * press makes finishes later.
	 */
	private static void login(My my, String phone, String pwd) {
		((EditText) my.findViewById(R.id.login_phone)).setText(phone);
		((EditText) my.findViewById(R.id.login_pwd)).setText(pwd);
		my.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void logsIn() {
		My my = open(My.class);
		assertEquals(View.VISIBLE, my.findViewById(R.id.login_ll).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.menu_ll).getVisibility());

		// An empty phone is caught before any request. The field gets an error, and no progress
		// dialog has been shown.
		login(my, "", "123456");
		assertEquals("手机号不能为空", ((EditText) my.findViewById(R.id.login_phone)).getError().toString());
		assertNull(ShadowDialog.getLatestDialog());

		// A wrong password brings a toast and leaves customerId empty, as the base setup left it.
		login(my, "13800000001", "000000");
		waitForToast("账号或密码错误");
		assertEquals("", Comm.customerId);

		// The wait is on Comm.customerId. The extra idling that waitFor does after the condition
		// holds lets the panel swap and the name land before they are checked.
		login(my, "13800000001", "123456");
		waitFor(() -> "1".equals(Comm.customerId));
		assertEquals(View.GONE, my.findViewById(R.id.login_ll).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.menu_ll).getVisibility());
		assertEquals("张三", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
	}

	@Test
	public void rowsOpenTheUserScreens() {
		// Set before the page opens, so it starts with the menu rows rather than the login form.
		Comm.customerId = "1";
		My my = open(My.class);
		int[] orders = {R.id.my_dfk, R.id.my_dfh, R.id.my_dsh, R.id.my_tk, R.id.my_wc};
		String[] types = {"dfk", "dfh", "dsh", "tk", "wc"};
		for (int i = 0; i < orders.length; i++) {
			assertOpens(my, orders[i], MyOrder.class, types[i]);
		}
		assertOpens(my, R.id.my_ye, MyAccount.class, "ye");
		assertOpens(my, R.id.my_jl, MyAccount.class, "jl");
		// A null page_type checks that these rows put no such extra on their intent.
		assertOpens(my, R.id.my_attention, MyAttention.class, null);
		assertOpens(my, R.id.my_paypwd, ModifyPayPwd.class, null);
		assertOpens(my, R.id.my_about, AboutApp.class, null);
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only the
	 * activity started by the click just made.
	 */
	private static void assertOpens(My my, int row, Class<?> screen, String pageType) {
		my.findViewById(row).performClick();
		Intent next = shadowOf(my).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(pageType, next.getStringExtra("page_type"));
	}

	@Test
	public void loggedOutAccountLeadsToLogin() {
		// The base setup left customerId empty, so opening the account screen at once shows the
		// not-logged-in dialog. Its OK button starts My.
		MyAccount account = open(MyAccount.class);
		assertEquals("亲还没登陆",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
		confirmDialog();
		assertEquals(My.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}
}
