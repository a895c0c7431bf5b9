/*
 * Robolectric checks that the about screen's WebView has loaded its page, and that clicking the
 * pay result's return view starts MainActivity.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renrorex.R;

import org.junit.Test;

/** The about page loads in its WebView; the pay result's button returns to the main screen. */
public class AboutPayResultTest extends AppTestSupport {

	@Test
	public void aboutLoadsItsPage() {
		AboutApp about = open(AboutApp.class);
		WebView web = (WebView) about.findViewById(R.id.appweb);
		assertEquals("http://www.shop.example/About.jsp", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void payResultReturnsToMain() {
		PayResultActivity result = open(PayResultActivity.class);
		result.findViewById(R.id.returnTv).performClick();
		// The intent is only recorded and nothing is launched, so the test compares just the
		// target class.
		Intent next = shadowOf(result).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
