// Stand-in for the Alipay SDK (a billing service, not rebuilt here): pay() answers "user cancelled"
// unless a test has called answerPaidForTest(true); the app itself never sets that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: make pay() answer paid (true) or cancelled (false, the default). */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** Called from a background thread, like the real SDK. */
	public String pay(String payInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
