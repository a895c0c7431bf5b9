/*
 * Shows a payment-result layout without a title bar. Tapping returnTv starts MainActivity with no
 * intent flags, and this screen stays on the back stack.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrorex.R;

/**
 * 支付结果
 */
public class PayResultActivity extends Activity{
	TextView returnTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
		setContentView(R.layout.activity_pay_result);
		
		returnTv = (TextView) findViewById(R.id.returnTv);
		returnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}
}
