/*
 * Shows the splash screen, starts push messaging and page analytics, and reads the stored login,
 * then checks the server for a newer app version while a 2000 ms timer runs. When the timer fires,
 * navigation() opens the guide screen or the main ordering screen and finishes this activity. The
 * version reply arrives asynchronously and, after its own 2000 ms delay, may open a suggested or
 * forced update dialog. The dialogs are kept in the static loadingUpdateDialog and their buttons
 * read the url from the parsed reply held in gerVersionBean.
 */
package com.talriza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.talriza.R;
import com.talriza.bean.GetVersionBean;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HttpRequestHelper;
import com.talriza.net.LoadListener;
import com.talriza.request.GetVersionRequest;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SplashActivity extends HDLRootActivity implements LoadListener,OnClickListener
{

    /**
     * differtime, endtime and starttime are read and written only by doTask(), which uses them to
     * work out how much of the splash delay is left.
     */
    private long differtime;
    private long endtime;
    private long starttime;
    private Timer timer;
    /*
     * 延迟时间，单位毫秒
     */
    private static final int DELAYETIME = 2000;
    /**
     * Preference key that navigation() and task read; a missing key defaults to "0", which counts
     * as a first launch and leads to the guide screen.
     */
    private static final String FIRSTENTERKEY = "firstEnter";
    private static final String FIRSTENTERKEYVALUE = "0";
    private TextView tv_uibeautify;
    /** 必须升级 */
    private static final String KEY_MustUpdateClient = "1";
    /** 建议升级 */
    private static final String KEY_SuggestUpdateClient = "0";

    private static final String APKNAME="talriza_update.apk";
    private static final String APKDIR="apk";
    /**
     * Static and shared by both dialog builders, so each update dialog replaces the last one, and
     * the click listeners dismiss whichever dialog was shown most recently.
     */
    public static Dialog loadingUpdateDialog;
    /**
     * Set from the version reply in getVersion(); the dialog builders and click handlers read
     * versionmessage and url from it.
     */
    private GetVersionBean gerVersionBean;
    /**
     * Makes the same first-launch choice as navigation(); it runs only when doTask() schedules it
     * on timer.
     */
    TimerTask task = new TimerTask()
    {
        @Override
        public void run()
        {
            Intent mainIntent = null;
            if (FIRSTENTERKEYVALUE.equals(sp.getString(FIRSTENTERKEY, "0")))
            {
                mainIntent = new Intent(SplashActivity.this, GuideActivity.class);
            } else
            {
                mainIntent = new Intent(SplashActivity.this, OrderDinnerMainActivity.class);
            }
            if (null != mainIntent)
            {
                startActivity(mainIntent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Automatic activity duration tracking is switched off here, so the onPageStart/onPageEnd
        // calls in onResume and onPause are what record time spent on this screen.
        MyMobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.splash);
        // 启动百度推送服务
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
        hideTitlebar();
        PublicDataTool.readLogin(this);
        // The version request is sent before the navigation delay starts; its reply may come back
        // before or after navigation() finishes this activity.
        getVersion();
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                navigation();
            }
        }, DELAYETIME);
        // Debug builds show the QA version string as a long toast.
        if(DebugHelper.IsDebug){
        	Toast.makeText(getApplicationContext(), "版本号:"+DebugHelper.VersionForQA, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    /**
     * Schedules task for whatever is left of DELAYETIME, or at once if that much time has already
     * passed; for example, with 500 ms elapsed the task runs after 2000 - 500 = 1500 ms.
     */
    private void doTask()
    {
        endtime = System.currentTimeMillis();
        differtime = endtime - starttime;
        if (differtime > DELAYETIME)
        {
            timer.schedule(task, 0);
        } else
        {
            timer.schedule(task, DELAYETIME - differtime);
        }
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Stops the share SDK when the splash activity is destroyed.
    	ShareSDK.stopSDK(this);
    }
    /*
     * 判断获取版本
     */
    private String getVersionName() throws Exception
    {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // versionName is the human-readable version from the manifest; getVersion() sends it to
        // the server as the ver field.
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Any stored value other than "0" sends the user to OrderDinnerMainActivity; finish() removes
     * the splash from the back stack, so Back from the next screen does not return here.
     */
    private void navigation()
    {
        Intent mainIntent = null;
        if (FIRSTENTERKEYVALUE.equals(sp.getString(FIRSTENTERKEY, "0")))
        {
            mainIntent = new Intent(SplashActivity.this, GuideActivity.class);
        } else
        {
            mainIntent = new Intent(SplashActivity.this, OrderDinnerMainActivity.class);
        }
        if (null != mainIntent)
        {
            startActivity(mainIntent);
            finish();
        }
    }

    private void getVersion()
    {
        final GetVersionRequest getVersionRequest = new GetVersionRequest();
        final String Url = Constant.UPDATEVERSION;

        try
        {
            // getPackageInfo can throw if the package is not found; the catch below then only
            // prints the trace, and no request is sent.
            getVersionRequest.ver = getVersionName();
            HttpEntity entity = HttpRequestHelper.createHttpEntity(getVersionRequest);
            HttpRequestHelper.post(this, Url, entity, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // The XML reply is parsed into GetVersionBean. Return code "0" goes on to
                    // getVersionAllow(), any other code goes to getVersionReject(), and a reply
                    // that fails to parse is reported through SerializeFail. An empty body is only
                    // logged.
                    HttpRequestHelper.HttpLog(Url, getVersionRequest, responseBody);
                    if (responseBody != null)
                    {
                        String response = new String(responseBody);
                        gerVersionBean = XmlParse.XmlParseToBeanNew(response, GetVersionBean.class);
                        if (gerVersionBean != null)
                        {
                            // getReponseresult() and getReturncode() are dereferenced without null
                            // checks, so a parsed bean that lacks the result section throws here.
                            if (gerVersionBean.getReponseresult().getReturncode().equals("0"))
                            {
                                // 返回码正常
                                getVersionAllow();
                            } else
                            {
                                // 返回码异常
                                getVersionReject();
                            }
                        } else
                        {
                            // bean为空
                            HttpRequestHelper.SerializeFail(SplashActivity.this);
                        }
                    }

                }

                // A network failure is only logged, so the splash continues to navigation as if no
                // update were available.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // （失败 net work error）
                    HttpRequestHelper.HttpLog(Url, getVersionRequest, responseBody, error);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * updatetype "0" means a suggested update and "1" means a forced one; any other value, or an
     * empty one, shows no dialog. Each dialog opens a further DELAYETIME after the reply arrives,
     * not after onCreate.
     */
    private void getVersionAllow()
    {
        if (gerVersionBean != null)
        {
        	DebugHelper.Log("getVersionAllow");
            if (!TextUtils.isEmpty(gerVersionBean.updatetype))
            {
                // updatetype 为0时 不强制更新 为1时强制更新
                if (gerVersionBean.updatetype.equals(KEY_SuggestUpdateClient))
                {
                    // 点击后再拉取新版本文件
                    new Handler().postDelayed(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            newUIshowdialog();
                        }
                    }, DELAYETIME);
                } else if (gerVersionBean.updatetype.equals(KEY_MustUpdateClient))
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            showporcedialog();
                        }
                    }, DELAYETIME);
                    
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key skips the superclass handling, where the default back behaviour normally
        // starts, so the splash and its forced-update dialog cannot be left with Back.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the forced-update dialog: it can be closed neither by Back nor by touching outside
     * it, and its only button opens gerVersionBean.url in a browser before dismissing.
     */
    private void showporcedialog()
    {
        // The dialog is built from the application context and later given window type
        // TYPE_SYSTEM_ALERT instead of being attached to this activity's window, so showing it
        // does not need the activity's window token.
        loadingUpdateDialog = new Dialog(getApplicationContext(), R.style.dialog);
        loadingUpdateDialog.setCanceledOnTouchOutside(false);
        loadingUpdateDialog.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.nocancelversionupdatedialog, null);
        // This local variable hides the tv_uibeautify field; only newUIshowdialog() assigns the
        // field.
        TextView tv_uibeautify = (TextView)mView.findViewById(R.id.tv_uibeautify);
        Button btn_updatenow = (Button)mView.findViewById(R.id.btn_updatenowNoCancel);
        // splitVersionMessage reformats the server's version notes before they are shown in the
        // dialog.
        String versionMessageStr=AlertTools.splitVersionMessage(gerVersionBean.versionmessage);
        tv_uibeautify.setText(versionMessageStr);
        btn_updatenow.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View arg0)
            {
                Intent browserIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(gerVersionBean.url));
                startActivity(browserIntent);
                loadingUpdateDialog.dismiss();
            }
        });
        loadingUpdateDialog.setContentView(mView);
        WindowManager.LayoutParams p = loadingUpdateDialog.getWindow().getAttributes();
        WindowManager windowManager = this.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        // The dialog is 90% of the display width, truncated to an int; for example, a 1080 px
        // display gives (int)(1080 * 0.9) = 972 px.
        p.width = (int)(d.getWidth() * 0.9);
        loadingUpdateDialog.getWindow().setAttributes(p);
        loadingUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        showUpdateDialog();
    }

    /**
     * Shows the update dialog over other windows; without the system-alert-window permission
     * nothing is shown.
     */
    private void showUpdateDialog()
    {
        try
        {
            // Showing a system-alert window can throw BadTokenException or SecurityException; both
            // are caught and printed, so the dialog is silently skipped and the splash continues.
            loadingUpdateDialog.show();
        } catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        } catch (SecurityException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the suggested-update dialog. Unlike the forced one, it closes when touched outside
     * and offers a cancel button; both buttons share the listener below.
     */
    private void newUIshowdialog()
    {
        loadingUpdateDialog = new Dialog(getApplicationContext(), R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.updateversion_dialog, null);
        Button imgBtn_updatenow = (Button)view.findViewById(R.id.btn_updatenow);
        tv_uibeautify = (TextView)view.findViewById(R.id.tv_uibeautify);
        Button imgBtn_cancelupdate = (Button)view.findViewById(R.id.btn_cancelupdate);
        String versionMessageBuffer=AlertTools.splitVersionMessage(gerVersionBean.versionmessage);
        tv_uibeautify.setText(versionMessageBuffer);
        imgBtn_cancelupdate.setOnClickListener(listener);
        imgBtn_updatenow.setOnClickListener(listener);
        loadingUpdateDialog.setContentView(view);
        WindowManager.LayoutParams p = loadingUpdateDialog.getWindow().getAttributes();
        WindowManager windowManager = this.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        p.width = (int)(d.getWidth() * 0.9);
        loadingUpdateDialog.getWindow().setAttributes(p);
        loadingUpdateDialog.setCanceledOnTouchOutside(true);
        loadingUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        showUpdateDialog();
    }
    
    /**
     * Handles both buttons of the suggested-update dialog: the update button opens the download
     * url in a browser and dismisses the dialog, and the cancel button only dismisses it.
     */
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.btn_updatenow:
                	Intent browserIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(gerVersionBean.url));
                	startActivity(browserIntent);
                    loadingUpdateDialog.dismiss();
                    break;
                case R.id.btn_cancelupdate:
                    loadingUpdateDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void getVersionReject(){
        
    }
    
    private void downloadApk(){
    	if (gerVersionBean!=null) {
			final String apkUrl=gerVersionBean.url;
		}
    }
    
    private void installApk(){
    	// Points a package-install view intent at updata.apk in the root of external storage.
    	String memoryCard=Environment.getExternalStorageDirectory()+"/updata.apk";
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(memoryCard)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Streams httpUrl into /sdcard/update/updata.apk, creating the directory first if needed, and
     * returns that File whether or not the download succeeded.
     */
    protected File downLoadFile(String httpUrl)
    {
        // 下载路径
    	File tmpFile = new File("/sdcard/update");
        if (!tmpFile.exists())
        {
           tmpFile.mkdir();
        }
        final File file = new File("/sdcard/update/updata.apk");
        URL url;
        try
        {
            url = new URL(httpUrl);
            try
            {

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                // The body is copied in 256-byte chunks until read() returns zero or less; count
                // is never incremented, so only end of stream ends the loop.
                byte[] buf = new byte[256];
                conn.connect();
                double count = 0;
                // A status of 400 or above shows a toast and writes nothing, leaving the output
                // file empty.
                if (conn.getResponseCode() >= 400)
                {
                    Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
                } else
                {
                    while (count <= 100)
                    {
                        if (is != null)
                        {
                            int numRead = is.read(buf);
                            if (numRead <= 0)
                            {
                                break;
                            } else
                            {
                                fos.write(buf, 0, numRead);
                            }
                        } else
                        {
                            break;
                        }

                    }
                }
                // The connection and both streams are closed only on this path; an IOException
                // thrown earlier skips these closes.
                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return file;
    }
}
