/*
 * Hosts the balance screen and the consumption-record screen as two tabs under one title bar. The
 * starting tab is chosen from the "page_type" intent extra. The back button only finishes this
 * activity.
 */
package com.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.SPUtil;
import com.renrorex.R;

/**
 * 账号余额 消费记录
 */
public class MyAccount extends TabActivity{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_left)
	private TextView btn_left;
	String page_type = "";
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_my_account);
	        ViewUtils.inject(this);
	        
	        // A missing extra becomes "", so the string comparisons below cannot throw.
	        page_type = getIntent().getStringExtra("page_type")==null?"":getIntent().getStringExtra("page_type");
	        // 给头部返回按钮添加事件
	       	btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MyAccount.this.finish();
					
					
				}
			});
	        
	        
	        TabHost tab; 
	         TabHost.TabSpec specs;
	         tab = getTabHost();
	         // Both tabs are added only when SPUtil.getId returns true; otherwise the host holds
	         // no tabs.
	         if(SPUtil.getId(MyAccount.this)){
	         specs= tab.newTabSpec("tab1").setIndicator("账户余额").setContent(new Intent(MyAccount.this,MyAccountYeActivity.class));
	         tab.addTab(specs);

	         specs=tab.newTabSpec("tab2").setIndicator("消费记录").setContent(new Intent(MyAccount.this,ConsumeRecord.class));
	         tab.addTab(specs);
	         }
	         
	       if (page_type==null) {
	    	   tab.setCurrentTabByTag("tab1");
			}else {
				// "ye" selects the balance tab and "jl" the records tab, each with a matching
				// title. Any other value falls back to tab1 and leaves the title as laid out.
				if (page_type.equals("ye")) {
					tv_title.setText("账户余额");
					tab.setCurrentTabByTag("tab1");
				}else if(page_type.equals("jl")){
					tv_title.setText("消费记录");
					tab.setCurrentTabByTag("tab2");
				}else {
					tab.setCurrentTabByTag("tab1");
				}
			}
	         
	    }
}
