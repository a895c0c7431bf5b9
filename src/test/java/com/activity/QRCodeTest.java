/*
 * Checks the scan screen. The scan button asks MipcaActivityCapture for a result, and the code
 * handed back decides whether a mall row is shown and what it opens.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qr_codescan.MipcaActivityCapture;
import com.renrorex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A scanned code shows its mall and opens it. */
public class QRCodeTest extends AppTestSupport {

	/** Clicks scan and answers the scanner's request with the code. */
	private static QRCode scan(String code) {
		QRCode qr = open(QRCode.class);
		qr.findViewById(R.id.scanbtn).performClick();
		// The scanner is not run. The test takes the request the button made and answers it with
		// RESULT_OK and the code in the result extra.
		ShadowActivity.IntentForResult asked = shadowOf(qr).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), asked.intent.getComponent().getClassName());
		shadowOf(qr).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
		return qr;
	}

	@Test
	public void scannedMallCodeShowsTheMallAndOpensIt() {
		QRCode qr = scan("M1");
		View mallal = qr.findViewById(R.id.mallal);
		// The mall row turns visible only after the server has answered for the code, hence the
		// wait.
		waitFor(() -> mallal.getVisibility() == View.VISIBLE);
		assertEquals("万达广场", ((TextView) qr.findViewById(R.id.mallname)).getText().toString());

		mallal.performClick();
		Intent next = shadowOf(qr).getNextStartedActivity();
		assertEquals(MallDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("mid"));
	}

	@Test
	public void unknownCodeShowsNothing() {
		// A code the server does not know brings a toast and leaves the mall row hidden.
		QRCode qr = scan("XX9");
		waitForToast("服务器正在偷懒，请举报……");
		assertEquals(View.GONE, qr.findViewById(R.id.mallal).getVisibility());
	}
}
