/*
 * Builds every titled screen on one shared layout. onCreate sets up the title bar, inflates the
 * subclass's content layout under it and binds annotated fields and click handlers. It then calls
 * the subclass hooks in a fixed order: initView, title and right-button setup, then initData.
 * mContext and httpUtils are ready before any hook runs, and the left button finishes the
 * activity.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.renrorex.R;

/**
 * 所有带标题栏页面的基类
 */
public abstract class BaseActivity extends Activity {

	protected Context mContext;
	protected HttpUtils httpUtils;

	private TextView btn_left;
	private TextView tv_title;
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		httpUtils = new HttpUtils();
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);

		btn_left = (TextView) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		FrameLayout content = (FrameLayout) findViewById(R.id.base_content);

		// This runs before injection so that the subclass's views exist when ViewUtils.inject
		// binds its @ViewInject fields; a return of 0 leaves the content area empty.
		int layoutId = setLayoutContent(savedInstanceState);
		if (layoutId != 0) {
			LayoutInflater.from(this).inflate(layoutId, content, true);
		}
		ViewUtils.inject(this);

		// 返回
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs after injection, so overrides can use injected views; the title and right button
		// are applied after it, and initData runs last.
		initView();

		String title = getTitleName();
		if (title != null) {
			tv_title.setText(title);
		}

		String rightName = getRightBtnName();
		int rightIcon = getRightBtnIcon();
		// The right button is shown and wired only when a name or an icon is given; otherwise it
		// keeps its visibility from the layout and gets no listener.
		if (rightName != null || rightIcon != 0) {
			tv_right.setVisibility(View.VISIBLE);
			if (rightName != null) {
				tv_right.setText(rightName);
			}
			if (rightIcon != 0) {
				tv_right.setBackgroundResource(rightIcon);
			}
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightBtnClick();
				}
			});
		}

		initData();
	}

	/**
	 * 设置页面内容的布局
	 */
	protected abstract int setLayoutContent(Bundle savedInstanceState);

	/**
	 * 标题名称
	 */
	protected String getTitleName() {
		return null;
	}

	/**
	 * 右上角按钮名称
	 */
	protected String getRightBtnName() {
		return null;
	}

	/**
	 * 右上角按钮图标
	 */
	protected int getRightBtnIcon() {
		return 0;
	}

	protected void initView() {
	}

	protected void initData() {
	}

	/**
	 * 右上角按钮点击
	 */
	protected void onRightBtnClick() {
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
