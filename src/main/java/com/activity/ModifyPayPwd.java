/*
 * Collects the old password, the new payment password and its repeat, checks them locally, then
 * posts them to the server to change the payment password. The click handler is the only path.
 * Validation runs in a fixed order, and the first failing field gets an error and ends the
 * handler. Otherwise a progress dialog opens and an asynchronous POST is sent. Its callback closes
 * the dialog and either finishes the activity or shows the server's message.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.utils.ClearEditText;
import com.utils.Comm;
import com.utils.Dig;
import com.utils.FullProgressDialog;
import com.utils.T;
import com.renrorex.R;

import org.json.JSONObject;

public class ModifyPayPwd extends BaseActivity{

	
	@ViewInject(R.id.oldpwd)
	private ClearEditText oldpwd;
	

	@ViewInject(R.id.pwd)
	private ClearEditText pwd;
	
	@ViewInject(R.id.cpwd)
	private ClearEditText cpwd;
	
	@ViewInject(R.id.define)
	private TextView define;
	
	@Override
	protected int setLayoutContent(Bundle savedInstanceStat) {
		return R.layout.modifypaypwd;
	}

	@Override
	protected void initView() {
	
	}

	@Override
	protected String getTitleName() {
		return "修改支付密码";
	}

	@Override
	protected void initData() {
	
	}
	
	
	@OnClick({R.id.define})
	private void click(View v)
	{
		switch (v.getId()) {
		case R.id.define:
			String OLDPWD=oldpwd.getText().toString().trim();
			String PWD=pwd.getText().toString().trim();
			String CPWD=cpwd.getText().toString().trim();
			
			
			// Checks run in this order: old, new, repeat, then match. Each break leaves the switch
			// before any request, so only the first problem is flagged per tap.
			if(OLDPWD==null ||"".equals(OLDPWD))
			{
				oldpwd.setFocusable(true);
				oldpwd.setError("旧支付密码不能为空");
				break;
			}
			
			if(PWD==null ||"".equals(PWD))
			{
				pwd.setFocusable(true);
				pwd.setError("新支付密码不能为空");
				break;
			}
			
			
			if(CPWD==null ||"".equals(CPWD))
			{
				cpwd.setFocusable(true);
				cpwd.setError("重复新支付密码不能为空");
				break;
			}
			
		
			
			if(!PWD.equals(CPWD))
			{
				cpwd.setFocusable(true);
				cpwd.setError("俩次支付密码不一致");
				break;
			}
			
			
			
			FullProgressDialog.show(mContext,"");
			// customerId goes in the query string, while both passwords travel as POST body
			// parameters.
			String path = "http://api.shop.example:9067/appcustomer/updatepwd?customerId="+Comm.customerId+Comm.time();
			// 密码放在请求体中，不在路径和日志中
			LogUtils.d("修改支付密码 的路径=="+path);
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("oldpwd", OLDPWD);
			// "newpwd" takes the repeated value, which equals the new one once the match check
			// above has passed.
			rp.addBodyParameter("newpwd", CPWD);
			HttpUtils http_Util=new HttpUtils();
			http_Util.send(HttpRequest.HttpMethod.POST, path, rp, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					FullProgressDialog.close();
					Dig.show(mContext,"网络异常，请稍后再试！",false);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					LogUtils.d("修改支付密码 的返回值=="+responseInfo.result);
					JSONObject jsonObject;
				
					try {
						jsonObject=new JSONObject(responseInfo.result);
						// optInt returns 0 when "checked" is absent, so such a reply takes the
						// success branch.
						int code=jsonObject.optInt("checked");
						String msg=jsonObject.optString("msg");
						if(code==0)
						{
							// Success closes this screen and then shows the confirmation toast
							// through mContext.
							finish();
							T.showShort(mContext, "修改支付密码成功");
							
						}
						else {
							T.showShort(mContext, msg+"");
						}
					} catch (Exception e) {
						T.showShort(mContext, "网络好像不给力啊！");
						e.printStackTrace();
					}
					
					// Reached after parsing whether it succeeded or threw into the catch above, so
					// the dialog is closed after any reply.
					FullProgressDialog.close();
				}
			});
			
			break;

		default:
			break;
		}
	}

}
