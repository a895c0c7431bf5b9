/*
 * Shows the about page: it uses the activity_help layout and a fixed title, and loads one fixed
 * remote page into the injected WebView when the view is set up.
 */
package com.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.renrorex.R;

//关于我们
public class AboutApp extends BaseActivity{
	@ViewInject(R.id.appweb)
	private WebView appweb;
	
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.activity_help;
	}

	@Override
	protected String getTitleName() {
		return "了解我们";
	}

	@Override
	protected void initView() {
		//宽度
		WebSettings mWebSettings = appweb.getSettings();  
		// Wide viewport together with overview mode lets the page lay out at its own viewport
		// width and then open zoomed out so that width fits the screen.
		mWebSettings.setUseWideViewPort(true);  
		mWebSettings.setLoadWithOverviewMode(true); 
		
		appweb.loadUrl("http://www.shop.example/About.jsp");
		
	}
	
	
}
