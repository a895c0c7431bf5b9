/*
 * Hosts the bottom-tab shell, where a RadioGroup picks which activity a TabHost shows. It opens on
 * the cart tab when the intent's page_type is "car" and on the home tab otherwise. At startup it
 * also fetches an image base path and stores any non-empty result in Comm.IMGURL. The back key
 * finishes the activity only on a second press within 2000 ms, and clears Comm.customerId before
 * it does.
 */
package com.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.utils.Comm;
import com.utils.Data;
import com.renrorex.R;

public class MainActivity extends TabActivity {

    private RadioGroup group;
    private TabHost tabHost;

    /**
     * Static, so the same Data object is shared by every instance and can be reached from other
     * classes through MainActivity.data.
     */
    public static Data data = new Data();

/**
 * 标识Tag
 */
    public static final String TAB_HOME = "tabHome"; //主页
    /**
     * Each tag is both the tab spec's tag and its indicator text, and it is the key
     * setCurrentTabByTag uses to switch tabs.
     */
    public static final String TAB_SC = "tabSc"; //收藏
    public static final String TAB_CAPTURE = "tabCapture";   //扫码
    public static final String TAB_CAR = "tabCar"; //购物车
    public static final String TAB_MY = "tabMy"; //我的

    //为了标识当前是购物车or首页
    String page_type="";
String type="";
    Integer userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        data.setIfCarNull(false);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        page_type=getIntent().getStringExtra("page_type");
        group = (RadioGroup) findViewById(R.id.main_radio);

        tabHost = getTabHost();

        // page_type is null when the intent carries no such extra, so the null check has to come
        // first.
        if (page_type!=null && page_type.equals("car")){
        	tabHost.addTab(tabHost.newTabSpec(TAB_CAR).setIndicator(TAB_CAR)
                    .setContent(new Intent(MainActivity.this, ShopCar.class)));
            tabHost.setCurrentTabByTag(TAB_CAR);
            // The checked-change listener is registered only further down, so this call marks the
            // cart button without running the tab-switching code.
            group.check(R.id.radio_button3);
		}else{
            //tab加载首页
			tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
	                .setContent(new Intent(MainActivity.this, HomeActivity.class)));
	        tabHost.setCurrentTabByTag(TAB_HOME);
		}
        
        
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button adds a tab spec for its activity under its tag and then
				// switches to that tag.
				switch (checkedId) {
				case R.id.radio_button0:
					tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
				                .setContent(new Intent(MainActivity.this, HomeActivity.class)));
				        tabHost.setCurrentTabByTag(TAB_HOME);
					break;
				case R.id.radio_button1:
					tabHost.addTab(tabHost.newTabSpec(TAB_SC).setIndicator(TAB_SC)
			                .setContent(new Intent(MainActivity.this, MyCollect.class)));
			        tabHost.setCurrentTabByTag(TAB_SC);
					
					break;
				case R.id.radio_button2:
					tabHost.addTab(tabHost.newTabSpec(TAB_CAPTURE).setIndicator(TAB_CAPTURE)
			                .setContent(new Intent(MainActivity.this, QRCode.class)));
			        tabHost.setCurrentTabByTag(TAB_CAPTURE);
					break;
				case R.id.radio_button3:
					tabHost.addTab(tabHost.newTabSpec(TAB_CAR).setIndicator(TAB_CAR)
			                .setContent(new Intent(MainActivity.this, ShopCar.class)));
			        tabHost.setCurrentTabByTag(TAB_CAR);

					break;
				case R.id.radio_button4:
					  tabHost.addTab(tabHost.newTabSpec(TAB_MY).setIndicator(TAB_MY)
			                .setContent(new Intent(MainActivity.this, My.class)));
			        tabHost.setCurrentTabByTag(TAB_MY);
					break;

				default:
					break;
				}
			}
		});
        // The current time in milliseconds is appended so that each request URL is different.
        String path="http://app.mall.example:9067/getimgpath?time="+System.currentTimeMillis();
        LogUtils.d("图片的路径=="+path);
        HttpUtils utils=new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			// A failed request is ignored, so Comm.IMGURL keeps whatever value it already had.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("图片的返回值=="+responseInfo.result);
                  try {
					String imgurl=responseInfo.result;
					// A null or empty body leaves the existing Comm.IMGURL unchanged, and only a
					// non-empty body replaces it.
					if(imgurl!=null && imgurl.length()>0){
						Comm.IMGURL=imgurl;
					}
					LogUtils.d("Comm.IMGURL=="+Comm.IMGURL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
    }

    long tuichu=0;// 上次提示"再按一次退出"的时间
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:

                if (event.getAction() == KeyEvent.ACTION_DOWN) {  		// 退出

					// If the first press was at time t, a second press at t+1500 finishes the
					// activity, but a second press at t+2500 shows the toast again and restarts
					// the 2000 ms window.
					if(System.currentTimeMillis()-tuichu>2000)
					{
						Toast.makeText(MainActivity.this, "再按一次退出",Toast.LENGTH_SHORT).show();
						tuichu=System.currentTimeMillis();
					}else{
						Comm.customerId="";
						finish();
					}
					// Only the ACTION_DOWN of the back key is consumed. Any other back action
					// falls through to the default branch and goes to the superclass.
					return true;
                }
            default:
                return super.dispatchKeyEvent(event);
        }

    }

}
