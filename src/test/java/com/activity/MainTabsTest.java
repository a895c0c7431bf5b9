/*
 * Checks the tabbed launcher screen: it starts on the home tab, fetches the image root on start,
 * switches tabs from the bottom buttons and needs two back presses to exit.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.renrorex.R;
import com.utils.Comm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The launcher opens on the home tab, the bottom buttons switch tabs, back twice exits. */
public class MainTabsTest extends AppTestSupport {

	/**
	 * Names the activity class that the current tab's content intent points at, without starting
	 * that activity.
	 */
	private static String tabClass(MainActivity main) {
		return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent()
				.getComponent().getClassName();
	}

	@Test
	public void startsOnHomeAndAsksImageRoot() {
		// Seeds IMGURL with a value the app cannot produce, so the wait below can only end once
		// opening the screen has replaced it.
		Comm.IMGURL = "unset";
		MainActivity main = open(MainActivity.class);
		assertEquals(MainActivity.TAB_HOME, main.getTabHost().getCurrentTabTag());
		assertEquals(HomeActivity.class.getName(), tabClass(main));
		waitFor(() -> "http://images.shopserver.example:9067/img/".equals(Comm.IMGURL));
	}

	@Test
	public void buttonsSwitchTabsAndBackTwiceExits() {
		MainActivity main = open(MainActivity.class);
		int[] buttons = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4,
				R.id.radio_button0};
		// Paired by index with buttons. The last pair goes back to the home tab, so every button,
		// home included, is seen switching away from another tab.
		Class<?>[] screens = {MyCollect.class, QRCode.class, ShopCar.class, My.class, HomeActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), tabClass(main));
		}

		// Set before the back presses, so the test can see the first press keep the login and the
		// second clear it.
		Comm.customerId = "1";
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertEquals("1", Comm.customerId);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals("", Comm.customerId);
	}
}
