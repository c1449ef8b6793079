/*
 * Shows the logged-in user's personal QR code. On create, a logged-in user's form and customer key
 * are cached, the nickname is shown and load code 1 starts. doInBackgrounds posts the customer key
 * as XML to Constant.GET_CODE and returns the reply string. doInUIs parses it into a CodeBean:
 * return code "114" shows the error layout, any other non-"0" code is shown as a toast, and "0"
 * displays the code. The code comes from Base64 bytes when present, otherwise from an image URL.
 * The get-code button opens CodeGetActivity, and a RESULT_OK reply reloads the code.
 */
package com.talriza.activity.userCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.CodeBean;
import com.talriza.bean.UserForm;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的码
 */
public class UserCodeActivity extends HDLRootActivity{
    private ImageView iv_code;
    private LinearLayout llt_err;
    private TextView tv_userName;
    private UserForm uf;
    /**
     * Stays empty when the user is not logged in. In that case no load is started.
     */
    String customerkey = "";
    /**
     * Request code used when starting CodeGetActivity.
     */
    private int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的二维码");
        hideRightButton();

        llt_err = (LinearLayout) findViewById(R.id.llt_err);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        // Without a login only a toast appears and nothing is requested.
        if(!PublicDataTool.hasLogin){
            showToast("请登录");
        }else{
            uf = PublicDataTool.userForm;
            customerkey = PublicDataTool.loginReturn.getCustomerkey();
            tv_userName.setText(uf.getNickname());

            HDLload.getInstance(this).load(this, true, new Integer[]{1});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    public void doInUIs(Object o, int loadCode) {
        super.doInUIs(o, loadCode);

        // The result is cast to String, matching what doInBackgrounds returns. An empty reply
        // shows a toast.
        if(TextUtils.isEmpty((String) o)){
            showToast("获取数据失败");
        }
        switch (loadCode){
            case 1:
                try {
                    // Any parse or lookup exception is caught below and only printed, leaving the
                    // views unchanged.
                    final CodeBean cb = XmlParse.XmlParseToBean(o.toString(), CodeBean.class);
                    if(cb.getReponseresult().getReturncode().equals("114")){//未获取到码
                        llt_err.setVisibility(View.VISIBLE);
                    }else if(!cb.getReponseresult().getReturncode().equals("0")){
                        showToast(cb.getReponseresult().getReturnmsg());
                    }else{
                        tv_userName.setVisibility(View.VISIBLE);
                        // Embedded bytes take priority over the URL. If both are empty, only the
                        // user name is shown.
                        if(!TextUtils.isEmpty(cb.getQrcodebyteliststring())){
                            byte[] bt = Base64.decode(cb.getQrcodebyteliststring(), 2);
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // A null bitmap means the bytes could not be decoded as an image, and
                            // the user gets the parse-failure toast.
                            Bitmap bmp = getPicFromBytes(bt,opts);
                            if(bmp != null){
                                llt_err.setVisibility(View.GONE);
                                iv_code.setVisibility(View.VISIBLE);
                                iv_code.setImageBitmap(bmp);
                            }else{
                                showToast("图片解析失败！");
                            }
                        }else if(!TextUtils.isEmpty(cb.getUrl())){//如果图片是链接
                            llt_err.setVisibility(View.GONE);
                            iv_code.setVisibility(View.VISIBLE);
                            PellevelTools.setImageView(cb.getUrl(),iv_code,View.NO_ID);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        Map<String, String> head = new HashMap<String, String>();
        // The user id goes in the "user" header for the code request.
        head.put("user",uf.getUserid());
        // Starts empty, so a load code other than 1 returns "".
        String result = "";
        switch (loadCode){
            case 1:
                String path = Constant.GET_CODE;
                String xml = "<body><customerkey>" + customerkey + "</customerkey></body>";
                result = URLConnection.getStrWithHead(this, path, head, xml);
                break;
        }
        return result;
    }

    /**
     * 跳转到获取码
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_getcode:
                Intent intent = new Intent(this, CodeGetActivity.class);
                intent.putExtra("userid",uf.getUserid());
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    /**
     * 绑定码界面刷新这个界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply reloads the code; the request code is not checked.
        if(resultCode == Activity.RESULT_OK){
            HDLload.getInstance(this).load(this,true,new Integer[]{1});
        }
    }

    /**
     * 根据byte数组，生成Bitmap
     */
    public Bitmap getPicFromBytes(byte[] bytes,
                                          BitmapFactory.Options opts) {
        // Null bytes give null, and null options fall back to the plain decode overload.
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }
}
