/*
 * Hosts five order-status screens as tabs of one TabActivity under a custom title bar whose left
 * button closes it. Each tab's content is a separate activity started from an Intent. The
 * page_type extra picks which tab is shown first.
 */
package com.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renrorex.R;

public class MyOrder extends TabActivity {

	@ViewInject(R.id.btn_left)
	private TextView btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	protected LinearLayout titlell;

	String page_type = "";// 跳转页面类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		// Fills the @ViewInject fields from the layout just set; btn_left and tv_title are null
		// before this call.
		ViewUtils.inject(this);
		tv_title.setText("我的订单");
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		page_type = getIntent().getStringExtra("page_type");// 跳转页面类型
		// Final so that the tab-change listener below can use it.
		final TabHost tabHost = getTabHost();

		// Tags tab1 to tab5 are what setCurrentTabByTag matches below, and the order of the addTab
		// calls sets the order of the tabs.
		TabHost.TabSpec spec1 = tabHost
				.newTabSpec("tab1")
				.setIndicator("待付款")
				.setContent(new Intent(MyOrder.this, MyOrderDfkActivity.class));
		tabHost.addTab(spec1);

		TabHost.TabSpec spec2 = tabHost
				.newTabSpec("tab2")
				.setIndicator("待发货")
				.setContent(new Intent(MyOrder.this, MyOrderDfhActivity.class));
		tabHost.addTab(spec2);

		TabHost.TabSpec spec3 = tabHost
				.newTabSpec("tab3")
				.setIndicator("待收货")
				.setContent(new Intent(MyOrder.this, MyOrderDshActivity.class));
		tabHost.addTab(spec3);

		TabHost.TabSpec spec4 = tabHost
				.newTabSpec("tab4")
				.setIndicator("退款")
				.setContent(new Intent(MyOrder.this, MyOrderTkActivity.class));
		tabHost.addTab(spec4);

		TabHost.TabSpec spec5 = tabHost
				.newTabSpec("tab5")
				.setIndicator("完成")
				.setContent(new Intent(MyOrder.this, MyOrderWcActivity.class));
		tabHost.addTab(spec5);

		//page_type //dfk待付款  dfh代发货  dsh 代收货  tk 退款  wc完成
		if(page_type.equals("dfk")){
			tabHost.setCurrentTabByTag("tab1");			
		}else if (page_type.equals("dfh")){
			tabHost.setCurrentTabByTag("tab2");			
		}else if (page_type.equals("dsh")){
			tabHost.setCurrentTabByTag("tab3");			
		}else if (page_type.equals("tk")){
			tabHost.setCurrentTabByTag("tab4");			
		}else if (page_type.equals("wc")){
			tabHost.setCurrentTabByTag("tab5");			
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Each branch selects the tag that was just reported, so the selection stays on
				// the tab the user chose.
				if (tabId.equals("tab1")) {
					tabHost.setCurrentTabByTag("tab1");
				} else if (tabId.equals("tab2")) {

					tabHost.setCurrentTabByTag("tab2");
				} else if (tabId.equals("tab3")) {

					tabHost.setCurrentTabByTag("tab3");
				} else if (tabId.equals("tab4")) {

					tabHost.setCurrentTabByTag("tab4");
				} else if (tabId.equals("tab5")) {

					tabHost.setCurrentTabByTag("tab5");
				}

			}
		});// 菜单选择监听

	}

}
