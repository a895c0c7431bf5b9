/*
 * Full-window dialog driven by a four-element string array: title, message, OK label and
 * second-button label. The title and the second button are hidden when their entry is empty or
 * null, while the message and OK label are always set. Clicks dismiss the dialog and then call the
 * listener; SPUtil.getId uses it for its login prompt.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrorex.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
	private String[] strs;
	private BtnClickListener listener;
	private TextView tv_title, tv_msg;
	private Button ok, no;

	public CommonDialog(Context context, String[] strs, BtnClickListener listener) {
		super(context, R.style.full_window_dialog);
		this.strs = strs;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		ok = (Button) findViewById(R.id.btn_ok);
		no = (Button) findViewById(R.id.btn_no);
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		// A null entry fails the equals test and then passes the null test, so both empty and null
		// hide the title.
		if ("".equals(strs[0]) || strs[0] == null) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(strs[0]);
		}
		tv_msg.setText(strs[1]);
		ok.setText(strs[2]);
		if ("".equals(strs[3]) || strs[3] == null) {
			no.setVisibility(View.GONE);
		} else {
			no.setText(strs[3]);
		}
	}

	/**
	 * Like the constructor, this displays nothing; SPUtil.getId calls show() on the returned
	 * dialog itself.
	 */
	public static CommonDialog show(Context ctx, String[] strs, BtnClickListener listener) {
		CommonDialog d = new CommonDialog(ctx, strs, listener);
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
		void btnOK();

		void btnNO();
	}
}
