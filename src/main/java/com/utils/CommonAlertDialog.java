/*
 * Two-button confirmation dialog built from the dialog_common_alert layout. strs[0] labels the OK
 * button and strs[1] labels the second button, which is hidden when that entry is empty or null. A
 * tap dismisses the dialog first and then calls the matching BtnClickListener method.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrorex.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {
	private String[] strs;
	private BtnClickListener listener;
	private TextView ok, no;

	public CommonAlertDialog(Context context, int theme, String[] strs,
			BtnClickListener listener) {
		super(context, theme);
		this.strs = strs;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_alert);
		initView();
	}

	private void initView() {
		ok = (TextView) findViewById(R.id.btn_ok);
		no = (TextView) findViewById(R.id.btn_no);
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		// strs needs at least two elements, or the reads here and below throw
		// ArrayIndexOutOfBoundsException.
		ok.setText(strs[0]);
		if ("".equals(strs[1]) || strs[1] == null) {
			no.setVisibility(View.GONE);
		} else {
			no.setText(strs[1]);
		}
	}

	/**
	 * Only builds the dialog and makes it cancelable; the caller still has to call show() on the
	 * result to display it.
	 */
	public static CommonAlertDialog show(Context ctx, int theme, String[] strs,
			BtnClickListener listener) {
		CommonAlertDialog d = new CommonAlertDialog(ctx, theme, strs, listener);
		d.setCancelable(true);
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dismiss();
			listener.btnOK();
			break;
		case R.id.btn_no:
			dismiss();
			listener.btnNO();
			break;
		default:
			break;
		}
	}

	public interface BtnClickListener {
		public void btnOK();

		public void btnNO();
	}
}
