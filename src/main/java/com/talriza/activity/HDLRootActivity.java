/*
 * Base activity for the app's screens. onCreate inflates a shared layout with a title bar, side
 * buttons and a bottom bar, and the show, hide and set helpers let subclasses configure that
 * layout. It also keeps a static list of activities that finishAllActivity closes together, shows
 * one-time guide overlays keyed in preferences, and opens confirm dialogs. Voice playback loops
 * between initvoice and the loader callbacks: initvoice asks the loader for the voice list or for
 * a file download, doInBackgrounds does the network work for that code, and doInUIs calls
 * initvoice again once the data is ready. rightButton, title and voiceInfo are static, so every
 * instance shares them.
 */
package com.talriza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.bean.MainEngine;
import com.talriza.bean.VoiceListBean;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.LoadListener;
import com.talriza.net.URLConnection;
import com.talriza.utils.XmlParse;
import com.talriza.views.ConfirmDialog;
import com.pellevel.BaseActivity;
import com.pellevel.PellevelTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HDLRootActivity extends BaseActivity  implements LoadListener {
    private ViewGroup rootView;
    protected MainEngine mainEngine;
    private Dialog alertDialog;
    /**
     * 异步加载器，回调本类的 doInBackgrounds 与 doInUIs
     */
    protected final HDLload hdlLoad = HDLload.getInstance(this);
    
    /**
     * The message code that rootHandler turns into the network-failure toast.
     */
    protected static final int NO_NETWORK_CODE = -1;
    protected static final String LOAD_CODE="load_code";
    
    /**
     * Loader request codes that both callbacks switch on: VOICE_CODE fetches the voice list XML
     * and STREAM_CODE downloads one voice file.
     */
    private static final int VOICE_CODE = 100;
    private static final int STREAM_CODE = 101;
    
    protected Button leftButton;
    protected static Button rightButton; // 右钮
    protected Button rightButtonTip; // 右钮提示
    private static TextView title; // 标题
    private FrameLayout titlebar; // 标题栏
    private LinearLayout bottomContainer; // 底部栏
    private LinearLayout verLoginButton;
    private Button rightSearchButton;
    private Button rightVoiceButton;

    /**
     * The parsed voice list, held statically so one successful fetch serves every instance; while
     * it is null, initvoice requests it first.
     */
    private static VoiceListBean voiceInfo;
    /**
     * Id of the voice being played or fetched; the callbacks read it after initvoice sets it, so
     * the download and the replay target the same file.
     */
    private String voiceid;
    /**
     * Full remote URL of the current voice, built in initvoice from Constant.IP_ADDR and the
     * matching list entry's path.
     */
    public String voicepath;

    /**
     * One player is kept; each new playback stops and releases the previous one first.
     */
    private MediaPlayer player;

    private ImageView imgRightRightIcon;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        PellevelTools.initData(this);
        setContentView(R.layout.hdl_root);
        // On API levels above 9 the thread policy is replaced with one that permits everything, so
        // StrictMode does not flag disk or network work done on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        rootView = (ViewGroup) findViewById(R.id.baseContent);
        this.mainEngine = MainEngine.getInstance();
        addViewToRoot(rootView);
        leftButton = (Button) findViewById(R.id.leftButton); // 左钮
        rightButton = (Button) findViewById(R.id.rightButton); // 右钮
        rightButtonTip = (Button) findViewById(R.id.rightButtonTip); // 右钮提示
        title = (TextView) findViewById(R.id.title); // 标题
        bottomContainer = (LinearLayout) findViewById(R.id.tickerLayout);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        rightSearchButton = (Button) findViewById(R.id.right2Button);
        rightVoiceButton = (Button) findViewById(R.id.right2VoiceButton);
        verLoginButton = (LinearLayout) findViewById(R.id.verLogin);
        imgRightRightIcon = (ImageView) findViewById(R.id.imgRightRightIcon);
        // The ver-login container sends its clicks to this activity's onClick.
        verLoginButton.setOnClickListener(this);
        // The bottom bar starts hidden; subclasses call showBottomContainer to reveal it.
        hideBottomBar();
    }

    /**
     * 保存所有Activity容器
     */
    private static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    /**
     * 继承HDLRootActivity的所有子类，都能实现整个应用的退出
     */
    public void finishAllActivity(){
        // Calls finish on every non-null entry, then clears the list so the finished activities
        // are no longer referenced.
        int count = activityStack.size();
        for(int i = 0; i < count; ++i){
            if(activityStack.get(i) != null){
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
    
    /**
     * 添加一个Activity
     * @param activity
     */
    public void addActivity(Activity activity){
        if(activityStack == null){
            activityStack = new ArrayList<Activity>();
        }
        // Duplicates are not checked, so adding one activity twice makes finishAllActivity call
        // finish on it twice.
        activityStack.add(activity);
    }
    @Override
    protected void onResume() {
        // Rebinds the static views to this instance's layout, because another HDLRootActivity
        // created later may have pointed them at its own views.
        rightButton = (Button) findViewById(R.id.rightButton); // 右钮
        title = (TextView) findViewById(R.id.title); // 标题
        super.onResume();
    }
    
    @Override
    protected void onPause() {

        super.onPause();
    }
    
    @Override
    public void onClick(View v) {
        // Only the left button is handled here, by finishing the activity; subclasses such as
        // MainGroupActivity call super.onClick first and then handle their own ids.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            default:
                break;
        }
    }

    /** 显示搜索按钮 **/
    protected void showRightSearchButton() {
        this.rightSearchButton.setVisibility(View.VISIBLE);
    }


    /**
     * show右2语音按钮
     */
    protected void showRightVoiceButton() {
        this.rightVoiceButton.setVisibility(View.VISIBLE);
    }


    protected void hideRightVoiceButton() {
        this.rightVoiceButton.setVisibility(View.GONE);
    }

    protected void showRightIcon() {
        this.imgRightRightIcon.setVisibility(View.VISIBLE);
    }

    protected void hideRightIcon() {
        this.imgRightRightIcon.setVisibility(View.GONE);
    }

    protected void setRightIconBg(int resid) {
        this.imgRightRightIcon.setBackgroundResource(resid);
    }

    protected void setRightIconParams(int top, int right, int widht, int height){
        // The cast requires the icon to carry RelativeLayout.LayoutParams; top and right become
        // margins, and left and bottom are set to zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imgRightRightIcon.getLayoutParams();
        layoutParams.setMargins(0, top, right, 0);
        // A width or height of zero or below means wrap content; for example
        // setRightIconParams(10, 5, 0, 40) gives a wrap-content width and a 40-pixel height.
        layoutParams.width = widht <= 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT:widht;
        layoutParams.height = height <= 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT:height;
        this.imgRightRightIcon.setLayoutParams(layoutParams);
    }


    protected void SetTitlebarBg(int resid) {
        this.titlebar.setBackgroundResource(resid);
    }

    protected View getContentView() {
        return this.rootView;
    }

    protected void setBackground(int resid) {
        this.rootView.setBackgroundResource(resid);
    }

    protected void hideTitlebar() {
        this.titlebar.setVisibility(View.GONE);
    }

    protected void showTitlebar() {
        this.titlebar.setVisibility(View.VISIBLE);
    }

    protected void hideLeftButton() {
        this.leftButton.setVisibility(View.GONE);
    }
    
    protected void hideRightButton() {
        this.rightButton.setVisibility(View.GONE);
    }

    protected void showLeftButton() {
        this.leftButton.setVisibility(View.VISIBLE);
    }

    protected void showRightButtonTip() {
        this.rightButtonTip.setVisibility(View.VISIBLE);
    }

    protected void hideRightButtonTip() {
        this.rightButtonTip.setVisibility(View.GONE);
    }

    protected void setRightButtonTipText(String res) {
        // Setting the text also makes the tip visible, so callers need not call
        // showRightButtonTip.
        this.showRightButtonTip();
        this.rightButtonTip.setText(res);
    }
    
    protected static void showRightButton() {
        // rightButton and title are static, so each onCreate and onResume rebinds them to the
        // current instance's views, and the static setters act on those.
        HDLRootActivity.rightButton.setVisibility(View.VISIBLE);
    }

    protected void showBottomContainer() {
        this.bottomContainer.setVisibility(View.VISIBLE);
    }

    protected void hideBottomBar() {
        this.bottomContainer.setVisibility(View.GONE);
    }

    protected void showVerLoginButton() {
        this.verLoginButton.setVisibility(View.VISIBLE);
    }

    protected void hideVerLoginButton() {
        this.verLoginButton.setVisibility(View.GONE);
    }

    protected void setTitleText(String text) {
        if (text != null) {
            // Titles longer than 7 characters are cut to 7 plus an ellipsis, so "Hot Pot Menu" (12
            // characters) shows as "Hot Pot..."; a null text leaves the title unchanged.
            this.title.setText(text.length() > 7 ? text.substring(0, 7) + "..."
                    : text);
        }
    }

    protected static void setTitleText1(String text) {
        if (text != null) {
            // This static variant also sets the text size to 20 and keeps 9 characters before the
            // ellipsis, acting on whichever view the static title field currently holds.
            HDLRootActivity.title.setTextSize(20);
            HDLRootActivity.title
                    .setText(text.length() > 9 ? text.substring(0, 9) + "..."
                            : text);
        }
    }

    protected void setTitleBackground(int res) {
        this.title.setBackgroundResource(res);
    }

    protected void setLeftText(int resid) {
        this.leftButton.setText(resid);
    }

    protected void setLeftText(String res) {
        this.leftButton.setText(res);
    }

    protected void setRightText(int resid) {
        // Makes the right button visible before setting its text, both through the static field.
        HDLRootActivity.showRightButton();
        HDLRootActivity.rightButton.setText(resid);
    }

    protected static void setRightText(String res) {
        HDLRootActivity.showRightButton();
        HDLRootActivity.rightButton.setText(res);
    }

    protected void setTitleText(int resid) {
        // Resolves the string resource and then applies the same 7-character truncation as
        // setTitleText(String).
        String title = getString(resid);
        setTitleText(title);
    }

    protected static void setRightButtonBg(int resid) {
        HDLRootActivity.rightButton.setBackgroundResource(resid);
    }

    protected void setLeftButtonBg(int resid) {
        this.leftButton.setBackgroundResource(resid);
    }

    protected Button getLeftButton() {
        return this.leftButton;
    }

    protected Button getRigButton() {
        return HDLRootActivity.rightButton;
    }

    protected TextView getTitleView() {
        return HDLRootActivity.title;
    }

    public Button getRightVoiceButton() {
        return this.rightVoiceButton;
    }

    /**
     * 返回底部栏
     *
     * @return
     */
    protected LinearLayout getbottomBar() {
        return this.bottomContainer;
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, normally the main
     * thread, so messages sent from background work can show toasts; codes other than
     * NO_NETWORK_CODE are ignored.
     */
    protected Handler rootHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK_CODE:
                    Toast.makeText(HDLRootActivity.this, "联网失败，请检查手机网络状态", Toast.LENGTH_LONG).show(); //$NON-NLS-1$
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void doInUIs(Object object, int loadCode) {
        // The loader passes in the result that doInBackgrounds returned for the same code; a null
        // result throws on toString inside the try, is only printed, and nothing plays.
        switch (loadCode) {
            case VOICE_CODE:
                try {
                    if (!TextUtils.isEmpty(object.toString())) {
                        String xml = object.toString();
                        // The XML is mapped onto VoiceListBean, and only a response whose
                        // returnmsg equals "success" is kept.
                        VoiceListBean AllInfo = XmlParse.XmlParseToBean(xml,
                                VoiceListBean.class);
                        if (AllInfo != null
                                && AllInfo.getReponseresult() != null
                                && AllInfo.getReponseresult()
                                .getReturnmsg().equals("success")) {
                            // Caching the list and calling initvoice with the remembered voiceid
                            // continues the request that started this fetch.
                            voiceInfo = AllInfo;
                            initvoice(voiceid);
                        } else {
                            showToast("获取语音信息失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STREAM_CODE:
                try {
                    if (!TextUtils.isEmpty(object.toString())) {
                        // The downloaded stream was saved to <data path>/voice/<voiceid> in the
                        // background, so the next initvoice call plays it from the file.
                        initvoice(voiceid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public Object doInBackgrounds(int loadCode) {
        // Each branch returns its result, or on any exception falls through to the final return
        // null.
        switch (loadCode) {
            case VOICE_CODE:
                try {
                    String obj = "";
                    // Requests the getVoiceInfo endpoint with an empty body; the raw response
                    // string becomes the object handed to doInUIs.
                    String rootpath = Constant.ADDRESS + "getVoiceInfo";
                    return URLConnection.getConnectionStr(this, rootpath, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STREAM_CODE:
                try {
                    String strXml = "";
                    // The stream for voicepath is read fully into bytes and written to <data
                    // path>/voice/<voiceid>, the same path initvoice checks; that path is returned
                    // as the non-empty result doInUIs needs.
                    String path = PellevelTools.getDataPath() + "/voice/" + voiceid;
                    PellevelTools.writeFile(path, PellevelTools.inputStreamTobyte(
                            (InputStream) URLConnection.getInputStream(this, voicepath, strXml)));
                    return path;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    protected void showUserGuide(
            final ViewGroup contentViewRoot, final String userGuideKey, int resId) {
        // The key defaults to true, so the guide shows until a tap stores false, and after that
        // this method returns at once.
        if (!sp.getBoolean(userGuideKey, true)) {
            return;
        }
        Log.i("showUserGuide", "@ " + userGuideKey);
        // The title bar's visibility before the overlay is captured so that the tap handler
        // restores it only if it was visible.
        final int iStatus = this.titlebar.getVisibility();
        if(this.titlebar.getVisibility() == View.VISIBLE){
            this.hideTitlebar();
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // Full-size image laid over contentViewRoot; its own tap listener removes it.
        final ImageView iv_condiments_userguide = new ImageView(this);
        iv_condiments_userguide.setLayoutParams(lp);
        iv_condiments_userguide.setBackgroundResource(resId);
        iv_condiments_userguide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                contentViewRoot
                        .removeView(iv_condiments_userguide);
                if(iStatus == View.VISIBLE){
                    ((HDLRootActivity) arg0.getContext()).showTitlebar();
                }
                // commit writes synchronously, so the flag is stored before any later
                // showUserGuide check.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(userGuideKey, false);
                editor.commit();
            }
        });
        contentViewRoot.addView(iv_condiments_userguide);
    }

    protected void initvoice(String id) {
        // Stored so that a later loader callback can resume with the same id.
        voiceid = id;
        String path = PellevelTools.getDataPath() + "/voice/" + id;
        File file = new File(path);
        // A cached file plays at once with a synchronous prepare; otherwise the list or the file
        // is fetched first.
        if(file.exists()){
            try {
                // Any earlier player is stopped and released before the new one replaces it, so
                // only one voice plays.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }
                player = new MediaPlayer();
                player.setDataSource(path);
                player.prepare();
                player.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            if (voiceInfo != null) {
                // A missing or empty list ends the request without any feedback.
                if (voiceInfo.getList() == null || voiceInfo.getList().size() == 0) {
                    return;
                }
                boolean found = false;
                // Matches by id, and the first match supplies a relative path that is joined to
                // Constant.IP_ADDR; for example, a path "/v/1.mp3" gives IP_ADDR + "/v/1.mp3".
                for (VoiceListBean info : voiceInfo.getList()) {
                    if (info.getId().equals(id)) {
                        voicepath = Constant.IP_ADDR + info.getPath();
                        found = true;
                        break;
                    }
                }
                // 列表中没有该语音时不做处理
                if (!found) {
                    return;
                }
                // With external storage the file is downloaded and cached through STREAM_CODE;
                // without it, the URL is streamed straight into the player.
                if(PellevelTools.hasSDcard()){
                    HDLload.getInstance(this).load(this, true, STREAM_CODE);
                }else{
                    try {
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.release();
                        }
                        player = new MediaPlayer();
                        player.setDataSource(this, Uri.parse(voicepath));
                        // prepareAsync returns before the stream is ready, so start runs in the
                        // prepared callback.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no list yet, the list is fetched and doInUIs calls initvoice again, so one
                // request can take three passes: list fetch, download, then playback from the
                // file.
                HDLload.getInstance(this).load(this, true, VOICE_CODE);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public Object doInBackgrounds(int loadCode, Object map) {
        return null;
    }


    public void debugPrintLog(String sClassName, String sTag, String sMsg) {
        // The tag is wrapped in asterisks, and sMsg + "" turns a null message into the text
        // "null".
        String sMsgShown = String.format("***%s***", sTag); //$NON-NLS-1$
        Log.e(sMsgShown, sMsg + ""); //$NON-NLS-1$
    }
    
    public void showDialogPub(AlertListener alertListener, int iRequestCode,
                              String sTitle, String sMsgContent, String sPositiveText,
                              String sNegativeText) {
        // Delegates to the full form with no extra object attached.
        showDialogPub(alertListener, iRequestCode, null, sTitle, sMsgContent, sPositiveText,
                sNegativeText);
    }

    public void showDialogPub(AlertListener alertListener, int iRequestCode,
                              Object obj, String sTitle, String sMsgContent, String sPositiveText,
                              String sNegativeText) {
        // ConfirmDialog receives the request code and obj along with the texts, and alertListener
        // is attached before show.
        ConfirmDialog cfd = new ConfirmDialog(this, iRequestCode, obj , sTitle, sMsgContent, sPositiveText,
                sNegativeText);
        cfd.setOnClickListener(alertListener);
        cfd.show();
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to its defaults and applies it to the shared
        // Resources, so values such as font scale follow the defaults instead of the device
        // settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
