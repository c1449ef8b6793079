/*
 * Shows the installed version name and lets the user check for an update and install it. onCreate
 * fills the views, then queries Constant.UPDATEVERSION twice: getVersionBean makes a blocking XML
 * call into the static bean, and getVersion posts an asynchronous request whose reply fills
 * gerVersionBean. The update button decides from gerVersionBean whether to go on, while checknew
 * and the install listener read bean for the dialog and the download URL, so both responses feed
 * the update path. A return code of "0" leads to the update dialog; any other code reports that
 * the app is already current.
 */
package com.talriza.activity.userCenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.GetVersionBean;
import com.talriza.bean.VersionBean;
import com.talriza.constant.Constant;
import com.talriza.net.HttpRequestHelper;
import com.talriza.net.LoadListener;
import com.talriza.net.URLConnection;
import com.talriza.request.GetVersionRequest;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.XmlParse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class AboutActivity extends HDLRootActivity implements LoadListener,View.OnClickListener {

    /**
     * tv_version升级消息
     */
    private TextView tv_version_msg;

    private TextView tv_version;

    private Button bt_updateversion;

    /**
     * 获取更新信息
     */
    private static VersionBean bean;

    private GetVersionBean gerVersionBean;
    /**
     * 获取参数
     */
    private Object object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRightButton();
        setTitleText("版本信息");
        init();
        getVersionBean();
        getVersion();
        bt_updateversion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(gerVersionBean != null){
                    // A "0" code in the asynchronous reply goes on to checknew, which checks
                    // bean's own return code again. Any other code shows the already-newest toast.
                    if (gerVersionBean.getReponseresult().getReturncode().equals("0")) {
                        checknew(object);
                    }else {
                        Toast.makeText(AboutActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();

                    }
                }else{
                    // gerVersionBean is null until the asynchronous reply has arrived and been
                    // parsed, so a tap before that, or after a failed request, shows the failure
                    // helper.
                    HttpRequestHelper.SerializeFail(AboutActivity.this);
                    return;
                }

            }
        });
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


    public void init() {
        bt_updateversion = (Button) findViewById(R.id.btn_updateversion);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version_msg = (TextView) findViewById(R.id.tv_version_msg);
        tv_version_msg.setText(getResources().getString(R.string.version_msg));
        // Shows the version name, not the numeric version code, prefixed with v.
        tv_version.setText("v"+getVersionCode(this));
    }

    public static String getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Falls back to 1.0 only when the package manager cannot find this package.
        String versionName = "1.0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void getVersionBean() {
        try {
            String path = Constant.UPDATEVERSION;
            // The request body carries the current version name and the platform type as XML.
            String tempXml = "<body><ver>" +getVersionCode(this)+"</ver><type>Android</type></body>";
            // getConnectionStr is called twice with the same arguments: the first result is parsed
            // into bean, and the second is stored unparsed in object.
            bean = XmlParse.XmlParseToBean(URLConnection.getConnectionStr(this, path, tempXml).toString(),
                    VersionBean.class);
            object = URLConnection.getConnectionStr(this, path, tempXml);
        } catch (SocketTimeoutException e) {
            PellevelTools.writeLog(e);
            // Timeout and no-network errors post -1 to rootHandler. The other failures are only
            // logged and leave bean as it was.
            rootHandler.sendEmptyMessage(-1);
        } catch (NoNetworkActivityException e) {
            PellevelTools.writeLog(e);
            rootHandler.sendEmptyMessage(-1);
        } catch (HttpServiceErrorException e) {
            PellevelTools.writeLog(e);
        } catch (IOException e) {
            PellevelTools.writeLog(e);
        } catch (Exception e) {
            PellevelTools.writeLog(e);
        }
    }
    private void getVersion() {

		
		GetVersionRequest getVersionRequest = new GetVersionRequest();
		String url = Constant.UPDATEVERSION;
		try {
			// Only ver is set on the request object. The entity built from it is posted
			// asynchronously, so the callbacks below run after getVersion has returned.
			getVersionRequest.ver = getVersionCode(this);

			HttpEntity entity = HttpRequestHelper
					.createHttpEntity(getVersionRequest);

			HttpRequestHelper.post(this, url, entity, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					HttpRequestHelper.HttpLog(url, getVersionRequest, responseBody, error);

				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					HttpRequestHelper.HttpLog(url, getVersionRequest, responseBody);

					// A null body leaves gerVersionBean null, which the update button treats as a
					// failure.
					if (responseBody != null) {
						String responseString = new String(responseBody);
						gerVersionBean = (GetVersionBean) XmlParse
								.XmlParseToBeanNew(responseString, GetVersionBean.class);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
    /**
     安装升级
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 确认安装
                case R.id.btn_updatenow:
                    AlertTools.closeDialog();

                    // The download URL comes from bean, filled by getVersionBean. The VIEW intent
                    // hands the URL to the system, and this app's process is killed immediately
                    // afterwards.
                    Intent it = new Intent("android.intent.action.VIEW",
                            Uri.parse(bean.getUrl()));
                    startActivity(it);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    break;
                // 取消安装
                case R.id.btn_cancelupdate:
                    AlertTools.closeDialog();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     版本检测
     @param object
     */

    public void checknew(Object object) {
        try {
            // Checks bean from the blocking request, not gerVersionBean. Any exception, including
            // the one a null bean would cause, is only printed.
            if ("0".equals(bean.getReponseresult().getReturncode())) {
                WindowManager wMgr = getWindowManager();
                AlertTools.showUpdateVersionAlert(bean,listener, this, wMgr,gerVersionBean);
            }else{
                Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
