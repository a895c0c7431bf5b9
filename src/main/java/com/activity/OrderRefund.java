/*
 * Lets the customer request a refund for one order, identified by the oid extra of the starting
 * intent. initData sends a GET to refundUI with that oid and lists the returned orderlist in
 * refundLV. Tapping refundbtn reads the typed reason and shows an inline error if it is blank.
 * Otherwise it asks for confirmation; on OK it POSTs oid and reason and closes the screen when
 * checked is 0. The fields oid and REFUNDED are shared by the load request and the click handler.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.MyOrderAdapter;
import com.bean.MyOrderBean;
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
import com.utils.CommonDialog;
import com.utils.FullProgressDialog;
import com.utils.NoScrollListView;
import com.utils.T;
import com.renrorex.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 申请退款
 */
public class OrderRefund extends BaseActivity{
    @ViewInject(R.id.goodsdetail) private TextView goodsdetail;
    @ViewInject(R.id.goodsimg) private ImageView goodsimg;
    @ViewInject(R.id.goodsnum) private TextView goodsnum;
    @ViewInject(R.id.goodsprice) private TextView goodsprice;
    @ViewInject(R.id.ordercode) private TextView ordercode;
    @ViewInject(R.id.refundlv) private NoScrollListView refundLV;
    @ViewInject(R.id.refunded) private ClearEditText refunded;
    /**
     * Order id read from the intent in initView; it becomes null if the extra is absent.
     */
    private String oid = "";
    /**
     * Trimmed reason captured on each tap of the button and read again by the confirm callback
     * when the POST is built.
     */
    private String REFUNDED  = "";
    @Override
    protected int setLayoutContent(Bundle savedInstanceStat) {
        return R.layout.activity_tk;
    }
    
    @Override
    protected String getTitleName() {
        
        return "申请退款";
    }
    
    @Override
    protected void initView() {
         // initData puts oid into its request URL, so this assignment has to happen before
         // initData runs.
         oid = getIntent().getStringExtra("oid");
    }
    
    @Override
    protected void initData() {
        FullProgressDialog.show(mContext, "");
        String path = "http://orders.example:9067/appcustomer/refundUI?oid=" + oid + Comm.time();
        LogUtils.d("退款申请列表 的路径=="+path);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() { 
            public void onFailure(HttpException e, String arg1) {
                T.showShort(mContext, "请求失败,请在试试");
                FullProgressDialog.close();
            }

            public void onSuccess(ResponseInfo<String> info) {
                LogUtils.d("退款申请列表 返回值=="+info.result);
                try{
                    JSONObject json=new JSONObject(info.result);
                    int code=json.optInt("checked");
                    // optInt reads a missing or non-numeric checked as 0, which counts as success.
                    if(code==0){
                        List<MyOrderBean> list = MyOrderBean.getJsonArr(json, "orderlist");
                        MyOrderAdapter adapter = new MyOrderAdapter(mContext, list);
                        refundLV.setAdapter(adapter);
                    }else{
                        T.showShort(mContext, "申请失败,请在试试");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                FullProgressDialog.close();
            }
        });
    }
    
    @OnClick(R.id.refundbtn) private void click(View v){
        // Because of trim, a reason made only of spaces counts as empty and is rejected just
        // below.
        REFUNDED = refunded.getText().toString().trim();
        if(REFUNDED==null||"".equals(REFUNDED)){
            refunded.setError("退款的原因不能为空");
            return;
        }
        // Nothing is sent until the user confirms. btnNO does nothing, so the typed reason stays
        // in the field.
        CommonDialog.show(mContext, new String[]{"","确定提交吗?","确定","取消"}, new CommonDialog.BtnClickListener() {
            public void btnOK() {
                FullProgressDialog.show(mContext, "");
                String path = "http://orders.example:9067/appcustomer/refund?oid="+oid+"&reason="+REFUNDED + Comm.time();
                LogUtils.d("退款申请 的路径=="+path);
                RequestParams params = new RequestParams();
                // oid and reason go in the POST body rather than the query string.
                params.addBodyParameter("oid", oid);
                params.addBodyParameter("reason",REFUNDED);
                new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://orders.example:9067/appcustomer/refund", params, new RequestCallBack<String>() { 
                    public void onFailure(HttpException e, String arg1) {
                        T.showShort(mContext, "请求失败,请在试试");
                        FullProgressDialog.close();
                    }
        
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.d("退款申请 返回值=="+info.result);
                        try{
                            JSONObject json=new JSONObject(info.result);
                            int code=json.optInt("checked"); 
                            if(code==0){
                                // On success the screen closes and the user goes back to whatever
                                // started it. Any other checked value keeps the form open so the
                                // reason can be sent again.
                                OrderRefund.this.finish();
                                T.showShort(mContext, "申请成功");
                            }else{
                                T.showShort(mContext, "申请失败,请在试试");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // This runs on every success reply, parsed or not, so the dialog opened in
                        // btnOK is dismissed on both callback paths.
                        FullProgressDialog.close();
                    }
                });
            }
            public void btnNO() {
                
            }
        }).show();
    }
}
