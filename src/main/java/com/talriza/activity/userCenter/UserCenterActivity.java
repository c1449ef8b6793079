/*
 * Drives the personal-centre screen, switching between a login/register panel and a profile panel
 * according to the login state held in the static PublicDataTool fields. Each integer load code
 * passed to HDLload.load has a matching case in doInBackgrounds, which builds the XML-body
 * request, and in doInUIs, which parses the XML reply into a bean and updates views or opens
 * another screen. onClick routes each tap to a web page, a native screen, the avatar pop-up or
 * logout, and most taps first post a button event for analytics on a ThreadManager thread. Avatar
 * changes pass from camera or gallery through the system crop activity into bitMap, then upload
 * through SAVE_CODE. Static flags isFirst, hasModify and hasLogin carry state across calls and
 * across instances, and fillItems must run before fillUserInfo because it looks up the views that
 * fillUserInfo writes.
 */
package com.talriza.activity.userCenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.CodeBean;
import com.talriza.bean.FouristBean;
import com.talriza.bean.NoticeBean;
import com.talriza.bean.QueueNote;
import com.talriza.bean.StatusBean;
import com.talriza.bean.User;
import com.talriza.bean.UserForm;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.DES;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.talriza.views.PopMenu;
import com.talriza.views.PopMenu.OnItemClickListener;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 个人中心界面
 */
public class UserCenterActivity extends HDLRootActivity implements
        OnItemClickListener {

    /**
     * Log tag used by the logout error log and the QR text log.
     */
    private static String TAG = "UserCenterActivity-";
    private RelativeLayout relativeLayout_dingdan;
    /**
     * Load codes matched by the switch statements in doInBackgrounds and doInUIs; values used as
     * case labels in one switch must differ from each other, including GET_FOOD_SAVE 12,
     * VALIDATE_CODE 22 and GET_TWO_CODE 33, or the switch does not compile.
     */
    private final int SAVE_CODE = 7;
    /**
     * Request code for the login screen; onActivityResult has no case for it, but any RESULT_OK
     * first runs initView, which re-reads the stored login, so a successful login redraws the
     * screen in its logged-in state.
     */
    private final int REQUEST_CODE = 11;
    private final int USER_CODE = 1;
    private final int NOCOUNT_CODE = 2;
    private final int SNS_USERINFO_CODE = 4;
    private final int GET_CLIENTID = 5;
    private final int GET_LEVAL_OPENCONTROL = 6;
    private final static int VALIDATE_PHONE = 3;
    private static final int VALIDATE_CODE = 22;
    public final static int GET_FOOD_SAVE = 12;
    private final static int GET_TWO_CODE = 33;
    /**
     * Filled from the user form only when logged in; otherwise it stays empty, and the
     * notice-count request then sends an empty userEntityId.
     */
    private String uid = "";
    private Button btn_cardbag, btn_coupon, btn_score, btn_queue, btn_order,
            btn_friend, btn_contextus, btn_image, btn_talk, btn_memarry;
    private TextView tv_conditions;
    private TextView tv_login_conditions;
    LinearLayout loginOrReg_ll, userCenter_ll, userCenterHasLogin_ll;
    private LinearLayout rlt_userinfo;
    private RelativeLayout rl_buttom, rl_islogin;
    /**
     * Snapshot of PublicDataTool.hasLogin taken in initView; onClick tests this copy, so initView
     * must run again after login or logout for taps to see the new state.
     */
    private static boolean hasLogin;
    private TextView userName_tv;
    private TextView userCardCode_tv;
    private PopMenu popMenu;
    private ImageView iv_level_logo;
    private LinearLayout rly_level;
    private ImageButton img_btn_twocode;
    /**
     * Set from value1 of a GET_FOOD_SAVE reply whose return code is "0"; any other reply leaves
     * the earlier value in place.
     */
    private String foodsave_url;
    private PopupWindow popupWindow;
    /**
     * True until a USER_CODE reply has parsed; initView fetches the profile from the server while
     * true and fills from the cached PublicDataTool.userForm once false. Being static, it keeps
     * its value for later instances of this screen in the same process.
     */
    private static boolean isFirst = true;
    private ImageView ivCueCouponDot;
    private ImageView ivCueCardbagDot;
    private ImageButton imgBtnSignIn;
    /**
     * Set true after a successful save and cleared when the next USER_CODE reply parses, so
     * onResume refetches the profile exactly while a saved change has not yet been reloaded.
     */
    public static boolean hasModify = false;

    /**
     * Starts the GET_FOOD_SAVE load before the views are built, and initialises ShareSDK, which
     * logout needs for its getPlatform calls and onPause stops again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("个人中心");
        myApp = (HDLApplication) getApplication();
        HDLload.getInstance(this).load(this, true, GET_FOOD_SAVE);

        ShareSDK.initSDK(this);

        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reads the total unread chat count and writes it into the static badge, only when logged in
     * and only if the badge view exists; for example a count of 3 shows "3", while 0 hides the
     * badge with GONE.
     */
    private void showAllCount() {
        int count = ChatMessages.buildEntity().getAllcount();
        if (PublicDataTool.hasLogin) {
            if (online_textView_tixing != null) {
                online_textView_tixing.setText(count + "");
                if (count > 0) {
                    online_textView_tixing.setVisibility(View.VISIBLE);
                } else {
                    online_textView_tixing.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 初始化Item
     */
    private void initView() {

        // Runs from onCreate, after logout and after every RESULT_OK activity result, so every
        // lookup, listener and the PopMenu here are rebuilt on each call; the two menu labels are
        // matched by position, 0 and 1, in onItemClick.
        popMenu = new PopMenu(this);
        popMenu.addItems(new String[]{"帮助", "版本信息"});
        popMenu.setOnItemClickListener(this);
        rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
        rlt_userinfo = (LinearLayout) findViewById(R.id.rlt_userinfo);
        rlt_userinfo.setOnClickListener(this);

        // rl_buttom is the logout row handled in onClick.
        rl_buttom.setOnClickListener(this);
        userCenter_ll = (LinearLayout) findViewById(R.id.linearLayout_userCenter);
        loginOrReg_ll = (LinearLayout) findViewById(R.id.linearLayout_loginOrReg);
        loginOrReg_ll.setOnClickListener(this);
        relativeLayout_dingdan = (RelativeLayout) findViewById(R.id.relativeLayout_dingdan);
        relativeLayout_dingdan.setOnClickListener(this);


        tv_conditions = (TextView) findViewById(R.id.tv_user_mustknow);
        tv_conditions.setOnClickListener(this);

        tv_login_conditions = (TextView) findViewById(R.id.user_know);
        tv_login_conditions.setOnClickListener(this);
        btn_order = (Button) findViewById(R.id.btn_user_order);
        btn_order.setOnClickListener(this);

        btn_queue = (Button) findViewById(R.id.btn_user_queue);
        btn_queue.setOnClickListener(this);

        btn_score = (Button) findViewById(R.id.btn_user_score);
        btn_score.setOnClickListener(this);

        btn_talk = (Button) findViewById(R.id.btn_user_talk);
        btn_talk.setOnClickListener(this);

        btn_contextus = (Button) findViewById(R.id.btn_user_contextus);
        btn_contextus.setOnClickListener(this);

        btn_friend = (Button) findViewById(R.id.btn_user_friends);
        btn_friend.setOnClickListener(this);

        btn_image = (Button) findViewById(R.id.btn_user_image);
        btn_image.setOnClickListener(this);

        btn_memarry = (Button) findViewById(R.id.btn_user_memarry);
        btn_memarry.setOnClickListener(this);

        btn_coupon = (Button) findViewById(R.id.btn_user_coupon);
        btn_coupon.setOnClickListener(this);

        btn_cardbag = (Button) findViewById(R.id.btn_user_cardbag);
        btn_cardbag.setOnClickListener(this);

        img_btn_twocode = (ImageButton) findViewById(R.id.img_btn_twocode);
        imgBtnSignIn = (ImageButton) findViewById(R.id.img_btn_sign_in);
        imgBtnSignIn.setOnClickListener(this);

        rl_islogin = (RelativeLayout) findViewById(R.id.rl_islogin);
        icon_dot_talk = (ImageView) findViewById(R.id.icon_dot_talk);
        icon_dot_friends = (ImageView) findViewById(R.id.icon_dot_friends);
        icon_dot_photo = (ImageView) findViewById(R.id.icon_dot_photo);
        icon_dot_memarry = (ImageView) findViewById(R.id.icon_dot_memarry);
        icon_dot_contextus = (ImageView) findViewById(R.id.icon_dot_contextus);

        ivCueCouponDot = (ImageView) findViewById(R.id.iv_cue_coupon);
        ivCueCardbagDot = (ImageView) findViewById(R.id.iv_cue_cardbag);

        // Each red cue dot stays visible until its button is first tapped, when onClick stores
        // true under the same key in the sp preferences; from then on the dot is never shown again
        // for as long as those preferences last.
        if (!sp.getBoolean("clickedCoupon", false)) {
            ivCueCouponDot.setVisibility(View.VISIBLE);
        }
        if (!sp.getBoolean("clickedCardbag", false)) {
            ivCueCardbagDot.setVisibility(View.VISIBLE);
        }

        // readLogin refreshes the shared login state before it is copied into hasLogin; reversing
        // these lines would make the screen follow stale login data.
        PublicDataTool.readLogin(this);
        userCenterHasLogin_ll = (LinearLayout) findViewById(R.id.linearLayout_userCenterHasLogin);
        hasLogin = PublicDataTool.hasLogin;

        if (hasLogin) { // 已登录

            user = PublicDataTool.userForm;
            // An IM connection is created only when none exists, so repeated initView calls keep
            // one connection; logout disconnects it.
            if (PublicDataTool.anIM == null) {
                PublicDataTool.creatAnIm(this);
            }
            ChatMessages.buildEntity().setUserId(
                    PublicDataTool.userForm.getUserid());
            setRightButtonBg(R.drawable.look_more);
            // On the first visit the profile panel is shown by the USER_CODE reply handler; later
            // visits draw it at once from the cached form.
            if (isFirst) {
                HDLload.getInstance(this).load(UserCenterActivity.this, true,
                        USER_CODE);
            } else {
                userCenter_ll.setVisibility(View.GONE);
                rl_islogin.setVisibility(View.VISIBLE);
                // fillItems must come before fillUserInfo, because fillUserInfo writes into
                // userName_tv and userCardCode_tv, which fillItems looks up.
                initData();
                fillItems(PublicDataTool.userForm);
                fillUserInfo(PublicDataTool.userForm);
            }

        } else { // 未登录
            // Logged out: the login/register panel is shown and the profile panel hidden, and no
            // profile request is made.
            setRightButtonBg(R.drawable.look_more);

            userCenter_ll.setVisibility(View.VISIBLE);
            rl_islogin.setVisibility(View.GONE);
        }
    }

    /**
     * A null nickname shows as empty text. Besides the name and mobile, it starts the
     * level-display and QR-code loads and draws a local QR code, so it needs fillItems to have run
     * first.
     */
    private void fillUserInfo(UserForm userForm) {
        String userName = "";
        if (userForm.getNickname() == null) {
            userName = "";
        } else {
            userName = userForm.getNickname();
        }

        userName_tv.setText(userName);

        userCardCode_tv.setText(userForm.getMobile());


        // Whether the level stars appear is decided by the GET_LEVAL_OPENCONTROL reply, not by the
        // user form alone.
        HDLload.getInstance(this).load(UserCenterActivity.this, true,
                GET_LEVAL_OPENCONTROL);

        /**
         * 获取二维码
         */
        HDLload.getInstance(this).load(UserCenterActivity.this, true,
                GET_TWO_CODE);
        // createImage reads the name from userName_tv, so it must follow the setText above; the
        // local QR image stays until a GET_TWO_CODE reply carrying image data or an image URL
        // replaces it.
        createImage();
    }

    /**
     * The object for each code is what the request for that code returned: an InputStream for
     * USER_CODE, SAVE_CODE and GET_LEVAL_OPENCONTROL, a String for the notice, phone, SNS,
     * food-save and QR codes. Exceptions in every case are caught and only printed, so a bad reply
     * leaves the screen unchanged.
     */
    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        switch (loadCode) {
            case USER_CODE:
                try {
                    // A null stream means the request in doInBackgrounds hit one of its caught
                    // exceptions and returned nothing.
                    InputStream is = (InputStream) object;
                    if (is == null) {
                        showToast("获取用户信息失败");
                        return;
                    }
                    // The parsed form replaces the shared PublicDataTool.userForm, which every
                    // later request and tap reads; if parsing yields null, nothing below runs and
                    // isFirst stays true.
                    PublicDataTool.userForm = (UserForm) XmlParse
                            .getXmlObject(is, UserForm.class);
                    UserForm uf = PublicDataTool.userForm;

                    if (uf != null) {
                        userCenter_ll.setVisibility(View.GONE);
                        rl_islogin.setVisibility(View.VISIBLE);
                        userCenterHasLogin_ll.setVisibility(View.VISIBLE);
                        // Clearing isFirst makes the next initView use the cache; clearing
                        // hasModify and UserInfoActivity.isloaduserinfo stops onResume from
                        // requesting the profile again.
                        isFirst = false;
                        hasModify = false;
                        fillItems(uf);
                        UserInfoActivity.isloaduserinfo = false;
                        fillUserInfo(uf);
                        /** 初始化UI 角标 */
                        initData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The save reply counts as success only when its return message equals "success"
            // exactly; any other message is shown to the user as is and nothing is stored.
            case SAVE_CODE:
                try {
                    InputStream is1 = (InputStream) object;
                    if (is1 == null) {
                        showToast("修改失败");
                        return;
                    }
                    StatusBean sb = (StatusBean) XmlParse.getXmlObject(
                            (InputStream) object, StatusBean.class);

                    if (!sb.getReturnmsg().equals("success")) {
                        showToast(sb.getReturnmsg());
                        return;
                    }

                    // Persists the login data, then sets hasModify so the next onResume reloads
                    // the profile, and sets RESULT_OK for whichever screen started this one for a
                    // result.
                    PublicDataTool.writeLogin(this);
                    showToast("修改成功");
                    hasModify = true;
                    setResult(RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The badge is refreshed before the reply is looked at, so it updates even when the
            // reply is empty or fails to parse.
            case NOCOUNT_CODE:
                try {
                    showAllCount();
                    if (!TextUtils.isEmpty((String) object)) {
                        NoticeBean nb = XmlParse.XmlParseToBean(
                                object.toString(), NoticeBean.class);
                        if (nb.getReponseresult().getReturncode()
                                .equals("3000") && nb.getCount() == 0)
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // On a "success" message the validated user's entity id is passed to the order list,
            // which opens in tourist mode; both outcomes dismiss popupWindow.
            case VALIDATE_PHONE:
                try {
                    if (TextUtils.isEmpty((String) object)) {
                        showToast("获取数据失败");
                        return;
                    }
                    FouristBean ufb = XmlParse.XmlParseToBean(object.toString(),
                            FouristBean.class);

                    Log.println(Log.ASSERT, "ufb", object.toString()
                            .toString());
                    if (ufb.getReponseresult().getReturnmsg()
                            .equals("success")) {

                        User uf = ufb.getUser();

                        showToast("手机号验证成功");
                        popupWindow.dismiss();

                        Intent intent = new Intent(UserCenterActivity.this,
                                OrderListActivity.class);
                        intent.putExtra("isTourist", true);
                        intent.putExtra("touristid", uf.getUser_entity_id());
                        startActivity(intent);
                    } else {
                        showToast("手机验证失败");
                        popupWindow.dismiss();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            // A return code of "0" means value1 holds the ssoid that is appended to the
            // profile-edit web page address; any other code shows the server's message in a
            // dialog.
            case SNS_USERINFO_CODE:
                try {
                    if (object == null
                            && TextUtils.isEmpty((String) object)) {
                        showToast("获取数据失败 ");
                        return;
                    }
                    QueueNote qn = XmlParse.XmlParseToBean(object.toString(),
                            QueueNote.class);

                    if ("0".equals(qn.getReponseresult()
                            .getReturncode())) {
                        String ssoid = qn.getValue1();
                        Intent httpIntent = new Intent();

                        httpIntent.setClass(UserCenterActivity.this,
                                WebViewActivity.class);
                        httpIntent.putExtra("title", "修改个人信息");
                        httpIntent
                                .putExtra(
                                        "loadUrl",
                                        "http://member.dining.example/user/newMobileModifyInfo.action?ssoid="
                                                + ssoid);
                        httpIntent.putExtra("loadCode", 1);
                        startActivity(httpIntent);
                    } else {
                        AlertTools.showConfirmAlert(
                                UserCenterActivity.this, "提示",
                                qn.getReponseresult().getReturnmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // value1 "2" shows the level row and goes on to draw the stars; any other value hides
            // the row and returns before the level is stored. A "404" code also hides the row, and
            // other codes leave it as it was.
            case GET_LEVAL_OPENCONTROL:
                try {
                    if (object == null
                            && TextUtils.isEmpty((String) object)) {
                        showToast("获取数据失败 ");
                        return;
                    }

                    InputStream barcodeStream = (InputStream) object;

                    String strXml = PellevelTools
                            .inputStreamToString(barcodeStream);

                    QueueNote qn = XmlParse.XmlParseToBean(strXml,
                            QueueNote.class);

                    if ("0".equals(qn.getReponseresult()
                            .getReturncode())) {

                        SharedPreferences pref = PreferenceManager
                                .getDefaultSharedPreferences(this);
                        String opencontrol = qn.getValue1();

                        if (opencontrol.equals("2")) {
                            rly_level.setVisibility(View.VISIBLE);
                        } else {
                            rly_level.setVisibility(View.GONE);
                            return;
                        }

                        // The level is saved in the default preferences under "user_level"; levels
                        // 1 to 5 each pick a star drawable, for example 3 picks star_three, and
                        // any other level keeps the previous background.
                        int level = PublicDataTool.userForm.getLevel();

                        Editor ed = pref.edit();
                        ed.putInt("user_level", level);
                        ed.commit();

                        if (level == 1) {
                            iv_level_logo
                                    .setBackgroundResource(R.drawable.star_one);
                        } else if (level == 2) {
                            iv_level_logo
                                    .setBackgroundResource(R.drawable.star_two);
                        } else if (level == 3) {
                            iv_level_logo
                                    .setBackgroundResource(R.drawable.star_three);
                        } else if (level == 4) {
                            iv_level_logo
                                    .setBackgroundResource(R.drawable.star_four);
                        } else if (level == 5) {
                            iv_level_logo
                                    .setBackgroundResource(R.drawable.star_five);
                        }
                    } else if ("404".equals(qn.getReponseresult()
                            .getReturncode())) {
                        rly_level.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A return code of "0" gives the manager's client id, which is written to the static
            // OnlineServiceActivity.clientid, registered with ChatMessages and passed to the chat
            // screen as its shop id.
            case GET_CLIENTID:
                try {
                    if (object == null
                            && TextUtils.isEmpty((String) object)) {
                        showToast("获取数据失败 ");
                        return;
                    }

                    InputStream barcodeStream = (InputStream) object;

                    String strXml;
                    try {
                        strXml = PellevelTools
                                .inputStreamToString(barcodeStream);

                        QueueNote qn = XmlParse.XmlParseToBean(strXml,
                                QueueNote.class);

                        if ("0".equals(qn.getReponseresult()
                                .getReturncode())) {
                            OnlineServiceActivity.clientid = qn.getValue1();

                            ChatMessages.buildEntity().inServicePerson(
                                    OnlineServiceActivity.clientid, "我的专属经理",
                                    0);
                            OnlineServiceActivity.isToAdmin = true;
                            Intent i = new Intent(UserCenterActivity.this,
                                    OnlineServiceItemActivity.class);
                            i.putExtra("shopname", "我的专属经理");
                            i.putExtra("shopid", OnlineServiceActivity.clientid);
                            startActivity(i);
                        } else {
                            AlertTools.showConfirmAlert(
                                    UserCenterActivity.this, "提示",
                                    qn.getReponseresult().getReturnmsg());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // A null reply makes object.toString throw inside the outer try, which only prints it,
            // so foodsave_url keeps its earlier value.
            case GET_FOOD_SAVE:
                try {
                    String strXml;
                    QueueNote qn;
                    try {
                        strXml = object.toString();
                        qn = XmlParse.XmlParseToBean(strXml, QueueNote.class);
                        if ("0".equals(qn.getReponseresult().getReturncode())) {
                            foodsave_url = qn.getValue1();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Return code "114" is skipped; "0" prefers the Base64 image bytes in the reply and
            // falls back to loading the image URL. Bytes that do not decode give a null bitmap,
            // which leaves the current image in place.
            case GET_TWO_CODE:
                try {
                    if (TextUtils.isEmpty((String) object)) {
                        showToast("获取数据失败");
                    }
                    CodeBean cb = XmlParse.XmlParseToBean(object.toString(),
                            CodeBean.class);
                    if (!cb.getReponseresult().getReturncode().equals("114")) {
                        if (cb.getReponseresult().getReturncode().equals("0")) {
                            // 优先使用返回的二维码数据，否则加载图片地址
                            if (!TextUtils.isEmpty(cb.getQrcodebyteliststring())) {

                                // Decoded with NO_WRAP, the same flag used when the profile fields
                                // are encoded for upload.
                                byte[] bt = Base64.decode(
                                        cb.getQrcodebyteliststring(), Base64.NO_WRAP);
                                Bitmap bmp;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                bmp = getPicFromBytes(bt, options);
                                if (bmp != null) {
                                    img_btn_twocode.setImageBitmap(bmp);
                                }

                            } else {
                                if (!TextUtils.isEmpty(cb.getUrl())) {
                                    PellevelTools.setImageView(cb.getUrl(),
                                            img_btn_twocode, -1);

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by showAllCount and the LooperThread handler; both check it for null before writing.
     */
    static TextView online_textView_tixing;// 消息数提醒
    /**
     * Declared as Object, so any code posting to it must cast it to Handler first; it is assigned
     * when LooperThread runs.
     */
    public static Object userHandler;
    private HDLApplication myApp;
    private ImageView icon_dot_friends;
    private ImageView icon_dot_talk;
    private ImageView icon_dot_photo;
    private ImageView icon_dot_memarry;
    private ImageView icon_dot_contextus;
    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread even though
     * it is created here; message 1 refreshes the badge, and a count of 0 hides it with INVISIBLE,
     * keeping its space, unlike showAllCount, which uses GONE.
     */
    public static class LooperThread extends Thread {
        @Override
        public void run() {

            // Looper.prepare must precede Looper.loop on this thread; loop then blocks, so the
            // thread keeps running until its looper quits.
            Looper.prepare();
            // 更新提醒数的视图，handler 要在界面线程上
            userHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    int count = ChatMessages.buildEntity().getAllcount();
                    switch (msg.what) {
                        case 1:
                            if (online_textView_tixing != null) {
                                online_textView_tixing.setText(count + "");
                                if (count >= 1) {
                                    online_textView_tixing
                                            .setVisibility(View.VISIBLE);
                                } else
                                    online_textView_tixing
                                            .setVisibility(View.INVISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }

            };
            Looper.loop();
        }
    }

    /**
     * Copied from the user form by getUserInfo; an empty value is sent as an empty birthday
     * header.
     */
    private String birth = "";
    /**
     * The cropped avatar; while non-null, a save sends its PNG bytes as the request body, and the
     * previous bitmap is recycled before a new crop replaces it.
     */
    private Bitmap bitMap = null;

    /**
     * Each case either returns the server reply or breaks to the final return of is, which is null
     * for every case except USER_CODE, whose stream is assigned to is. Where
     * NoNetworkActivityException posts -1 to rootHandler, the base screen is told there is no
     * network; other caught exceptions are only printed.
     */
    @Override
    public Object doInBackgrounds(int loadCode) {
        InputStream is = null;
        switch (loadCode) {
            // The same user id is sent as both myid and uid, so the request asks for the logged-in
            // user's own profile.
            case USER_CODE:
                is = null;
                try {
                    is = URLConnection.getInputStream(UserCenterActivity.this,
                            Constant.USER_INFO,
                            "<body><myid>"
                                    + PublicDataTool.loginReturn.getUserid()
                                    + "</myid><uid>"
                                    + PublicDataTool.loginReturn.getUserid()
                                    + "</uid></body>");
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case NOCOUNT_CODE:

                // uid keeps its previous value when logged out, which is empty unless an earlier
                // call filled it.
                if (PublicDataTool.hasLogin) {
                    uid = PublicDataTool.userForm.getUserid();
                }

                String url = Constant.ADDRESS + "getNoticeCount";
                String dataStr = "<body><userEntityId>" + uid
                        + "</userEntityId></body>";
                System.out.println("getNoticeCount:" + dataStr);
                try {
                    return URLConnection
                            .getConnectionStr(this, url, dataStr);

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {

                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // getUserInfo copies the fields from user first. Text fields are Base64 of the
            // platform-default bytes with NO_WRAP so each header value stays on one line, and
            // empty fields are sent as "", for example nickname "Ann" becomes "QW5u".
            case SAVE_CODE:
                getUserInfo();
                Map<String, String> head = new HashMap<String, String>();
                head.put("userid", userid);
                head.put("nickname", TextUtils.isEmpty(nickName) ? "" : Base64.encodeToString(nickName.getBytes(), Base64.NO_WRAP));
                sex = user.getSex();
                head.put("sex", String.valueOf(sex));
                if (!TextUtils.isEmpty(birth)) {
                    head.put("birthday", birth);
                } else {
                    head.put("birthday", "");
                }
                if (!TextUtils.isEmpty(location)) {
                    head.put("location", Base64.encodeToString(location.getBytes(), Base64.NO_WRAP));
                } else {
                    head.put("location", "");
                }
                if (!TextUtils.isEmpty(taste)) {
                    head.put("taste", Base64.encodeToString(taste.getBytes(), Base64.NO_WRAP));
                } else {
                    head.put("taste", "");
                }
                if (!TextUtils.isEmpty(desc)) {
                    head.put("description", Base64.encodeToString(desc.getBytes(), Base64.NO_WRAP));
                } else {
                    head.put("description", "");
                }
                // PNG is lossless, so the quality value 100 does not change the bytes; without a
                // new bitmap the request goes out with an empty body and only the headers.
                if (bitMap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    is = URLConnection.getInputStreamWithHead2(this,
                            Constant.MODIFY_USERINFO, head, baos.toByteArray());
                } else {
                    is = URLConnection.getInputStreamWithHead(this,
                            Constant.MODIFY_USERINFO, head, "");
                }
                return is;
            // Any failure is swallowed and the case breaks, returning null, which doInUIs reports
            // as "获取数据失败" because TextUtils.isEmpty treats null as empty.
            case VALIDATE_PHONE:
                url = Constant.ADDRESS + "validatePhone";
                dataStr = "<body><phone>" + phone + "</phone>" + "<code>"
                        + code + "</code></body>";
                try {
                    return URLConnection.getConnectionStr(this, url, dataStr);
                } catch (Exception e) {
                }
                break;
            // The stream returned here reaches doInUIs, whose switch has no case for this code, so
            // it falls to the default branch.
            case VALIDATE_CODE:
                url = Constant.ADDRESS + "validateCode";
                dataStr = "<body><phone>" + phone + "</phone></body>";
                try {
                    return URLConnection.getInputStream(this, url, dataStr);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case SNS_USERINFO_CODE:
                // Empty when logged out, so the encryption request then carries an empty
                // customerKey element.
                String customerKey = "";
                if (PublicDataTool.hasLogin) {
                    customerKey = PublicDataTool.loginReturn.getCustomerkey();
                }
                url = Constant.ADDRESS + "encryptCustomerKey";
                dataStr = "<body>" + "<customerKey>" + customerKey
                        + "</customerKey>" + "</body>";
                try {
                    return URLConnection.getConnectionStr(this, url, dataStr);

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_LEVAL_OPENCONTROL:
                // Asks findSysConfigList for parameter 104 of type 2; the reply's value1 decides
                // in doInUIs whether the level row is shown.
                url = Constant.ADDRESS + "findSysConfigList";
                dataStr = "<body>" + "<paramCode>" + 104 + "</paramCode>"
                        + "<typeCode>" + 2 + "</typeCode>" + "</body>";
                try {
                    return URLConnection.getInputStream(this, url, dataStr);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);

                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_FOOD_SAVE:
                // Same config request as the level switch, but for parameter 109; the reply's
                // value1 becomes foodsave_url.
                url = Constant.ADDRESS + "findSysConfigList";
                dataStr = "<body>" + "<paramCode>" + 109 + "</paramCode>"
                        + "<typeCode>" + 2 + "</typeCode>" + "</body>";
                try {
                    return URLConnection.getConnectionStr(this, url, dataStr);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_CLIENTID:
                // Both values come from the cached user form, so this needs a logged-in user;
                // getIsStroe is sent as the store id.
                int level = PublicDataTool.userForm.getLevel();
                String storeId = String.valueOf(PublicDataTool.userForm
                        .getIsStroe());

                url = Constant.ADDRESS + "findManagerByUserLevel";
                dataStr = "<body>" + "<storeId>" + storeId + "</storeId>"
                        + "<level>" + level + "</level>" + "</body>";
                try {
                    return URLConnection.getInputStream(this, url, dataStr);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);

                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case GET_TWO_CODE:
                // The user id travels in a header map and the customer key in the XML body.
                Map<String, String> stringStringMap = new HashMap<String, String>();
                stringStringMap.put("userid", PublicDataTool.userForm.getUserid());
                url = Constant.GET_CODE;
                String customerkey = PublicDataTool.loginReturn.getCustomerkey();
                dataStr = "<body><customerkey>" + customerkey + "</customerkey></body>";
                return URLConnection.getStrWithHead(this, url, stringStringMap, dataStr);
        }
        return is;
    }

    private String nickName;

    private UserForm user = new UserForm();

    private String age;
    private int sex;
    private String phone;
    private int photoCount;
    private int mailCount;
    private int tabCount;
    private int friendsCount;

    /**
     * Re-reads the stored login and looks up the name, mobile and level views; these lookups must
     * happen before fillUserInfo and before a GET_LEVAL_OPENCONTROL reply uses rly_level and
     * iv_level_logo.
     */
    private void fillItems(UserForm uf) {
        PublicDataTool.readLogin(this);
        userName_tv = (TextView) findViewById(R.id.textView_userName);
        userCardCode_tv = (TextView) findViewById(R.id.user_card_code);
        rly_level = (LinearLayout) findViewById(R.id.rly_level);
        iv_level_logo = (ImageView) findViewById(R.id.iv_level_logo);

    }

    /**
     * MIME type for both the gallery pick and the crop request; PHOTORESOULT is the request code
     * of the crop step.
     */
    public final static String IMAGE_UNSPECIFIED = "image/*";
    public final static int PHOTORESOULT = 9;
    public final static int PHOTOZOOM = 8;
    private String desc;

    /**
     * super.onClick runs first for every view; the cases then dispatch on view id. Analytics posts
     * run on ThreadManager so that their HTTP call stays off the UI thread, while navigation
     * happens at once.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent httpIntent = new Intent();
        switch (v.getId()) {
            case R.id.leftButton:
                // The top-left button calls ChatMessages.out.
                ChatMessages.buildEntity().out();
                break;
            case R.id.rightButton:
                popMenu.showAsDropDown(v);
                break;
            // Opens the camera/gallery chooser, the first step of the avatar change.
            case R.id.imageView_photo:
                initPop();
                break;

            case R.id.tv_user_mustknow:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("会员须知", "11802");
                    }
                });

                userMustKnow(httpIntent);
                break;
            case R.id.linearLayout_loginOrReg:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("登陆注册", "11803");
                    }
                });

                // Started for a result so that a successful login comes back through
                // onActivityResult and redraws the screen.
                httpIntent.setClass(this, LoginOrRegActivity.class);
                startActivityForResult(httpIntent, REQUEST_CODE);
                break;
            case R.id.relativeLayout_dingdan:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("订单查询", "11804");
                    }
                });

                // Only acts when logged out, sending the user to code-based login and tagging the
                // request with this screen's name; a logged-in tap posts only the analytics event.
                if (!hasLogin) {
                    httpIntent = new Intent(UserCenterActivity.this,
                            VercodeLoginActivity.class);
                    httpIntent.putExtra("fromwhere", "UserCenterActivity");
                    startActivity(httpIntent);
                }

                break;
            case R.id.rlt_userinfo:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("个人资料", "11211");
                    }
                });

                httpIntent.setClass(this, UserInfoActivity.class);
                // The level star bitmap is taken from the background that the level reply set, so
                // the cast needs that background to be a BitmapDrawable; logged-out taps do
                // nothing beyond analytics.
                if (hasLogin) {
                    httpIntent.putExtra("Level_image", ((BitmapDrawable) iv_level_logo.getBackground()).getBitmap());
                    startActivity(httpIntent);
                }
                break;

            case R.id.img_btn_sign_in:
                // The sign-in page address is Constant.URL_SIGN followed by the user id and a
                // userPhone parameter, so it needs both login objects to be filled.
                Intent httpIntent1 = new Intent(UserCenterActivity.this, WebViewActivity.class);
                httpIntent1.putExtra("title", "签到");
                httpIntent1.putExtra("loadUrl", Constant.URL_SIGN+
                        PublicDataTool.loginReturn.getUserid()+ "&param.userPhone="+ PublicDataTool.userForm.getMobile());
                httpIntent1.putExtra("loadCode", 0);
                startActivity(httpIntent1);
                break;
            case R.id.user_know:
                userMustKnow(httpIntent);
                break;
            case R.id.rl_buttom:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("退出", "11212");
                    }
                });

                // Errors from the IM disconnect are logged and do not stop the rest of the logout.
                try {
                    if (PublicDataTool.anIM != null) {
                        PublicDataTool.anIM.disconnect();
                        PublicDataTool.anIM.unbindAnPushService();
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
                // Logout order: clear the flag, drop the QQ and Wechat authorisations and cookies,
                // clear both stored logins, log out of chat, remove share accounts, and finally
                // rebuild the screen with initView, which re-reads the now cleared login.
                PublicDataTool.hasLogin = false;
                showToast("退出成功");
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                qzone.removeAccount(true);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.removeAccount(true);
                ShareSDK.removeCookieOnAuthorize(true);
                PublicDataTool.clearLogin(this);
                PublicDataTool.clearTourisLogin(this);
                ChatMessages.buildEntity().loginOut();
                OrderDetailToShareActivity.removeShareSDKAccount(v.getContext());
                initView();

                break;
            case R.id.btn_user_order:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("订单", "11202");
                    }
                });

                httpIntent = new Intent(UserCenterActivity.this,
                        OrderListActivity.class);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_queue:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("排号", "11203");
                    }
                });

                httpIntent = new Intent(UserCenterActivity.this,
                        QueueNumActivity.class);
                httpIntent.putExtra("customerId", PublicDataTool.userForm.getUserid());
                startActivity(httpIntent);
                break;
            case R.id.btn_user_coupon:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("优惠券", "11204");
                    }
                });

                // Records the first coupon tap so the cue dot stays hidden on later visits.
                if (!sp.getBoolean("clickedCoupon", false)) {
                    sp.edit().putBoolean("clickedCoupon", true).commit();
                    ivCueCouponDot.setVisibility(View.GONE);
                }

                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "我的优惠券");
                // The coupon token is a JSON string built by concatenation, with the customer key
                // as userId, the phone, redEnvelope "1" and empty order and store fields, then
                // DES-encrypted with the key literal below and URL-encoded as UTF-8. If either
                // step throws, secretN stays "" or holds the unencoded cipher text.
                String appIdN = "YOUR_APP_ID";
                String userIdN = PublicDataTool.loginReturn.getCustomerkey();
                String userPhoneN = PublicDataTool.userForm.getMobile();
                String redEnvelopeN = "1";
                String orderNoN = "";
                String storeCode = "";
                String stroreName = "";
                String infoN = "{\"appId\":\"" + appIdN + "\",\"userId\":\"" + userIdN +
                        "\",\"userPhone\":\"" + userPhoneN + "\",\"redEnvelope\":\"" + redEnvelopeN +
                        "\",\"orderNo\":\"" + orderNoN + "\",\"storeCode\":\"" + storeCode +
                        "\",\"stroreName\":\"" + stroreName + "\"}";
                String secretN = "";
                try {
                    secretN = DES.encryptDES(infoN, "CHANGEME");
                    secretN = URLEncoder.encode(secretN, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpIntent.putExtra("loadUrl", Constant.URL_MY_COUPONS + secretN);
                httpIntent.putExtra("loadCode", 0);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_cardbag:
                // Same one-time cue-dot rule as the coupon button, kept under its own preference
                // key.
                if (!sp.getBoolean("clickedCardbag", false)) {
                    sp.edit().putBoolean("clickedCardbag", true).commit();
                    ivCueCardbagDot.setVisibility(View.GONE);
                }

                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "我的卡包");
                String customerKey = PublicDataTool.loginReturn.getCustomerkey();
                String userPhone = PublicDataTool.userForm.getMobile();
                String username = "";
                // The real name is preferred and the nickname used when the real name is empty.
                if (!TextUtils.isEmpty(PublicDataTool.userForm.getRealname())) {
                    username = PublicDataTool.userForm.getRealname();
                } else {
                    username = PublicDataTool.userForm.getNickname();
                }
                String info = "{\"customerkey\":\"" + customerKey +
                        "\",\"userPhone\":\"" + userPhone +
                        "\",\"username\":\"" + username +
                        "\",\"reqFrom\":\"ANDROID_APP" +
                        "\",\"openId\":\"" + "" + "\"" +
                        ",\"orderNo\":\"" + "" +
                        "\"}";
                // secretCard is filled only when both encryption and encoding succeed; on failure
                // it stays "" and the card page address ends without a token.
                String secret = "";
                String secretCard = "";
                try {
                    secret = DES.encryptDES(info, "CHANGEME");
                    secretCard = URLEncoder.encode(secret, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                httpIntent.putExtra("loadUrl", Constant.URL_MY_CARDS + secretCard);
                httpIntent.putExtra("loadCode", 0);
                startActivity(httpIntent);

                break;
            case R.id.btn_user_score:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("积分", "11205");
                    }
                });

                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "我的积分");
                // The customer key is appended unencrypted, and the isEncryped extra is set for
                // WebViewActivity; loadCode 3 is shared with the talk, impression, album and
                // friends pages.
                httpIntent.putExtra("isEncryped", true);
                String plainText = PublicDataTool.loginReturn.getCustomerkey();


                httpIntent.putExtra("loadUrl", Constant.URL_MY_POINT + plainText);
                httpIntent.putExtra("loadCode", 3);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_talk:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("说说", "11209");
                    }
                });

                // Resets the unread count and calls setShowHiAddressNewIcon with false for this
                // dot; initData calls it with true to show the dots.
                mailCount = 0;
                OrderDinnerMainActivity.setShowHiAddressNewIcon(icon_dot_talk, "RemindMailNewMsg", false, false);

                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "说说");
                httpIntent.putExtra("loadUrl", Constant.URL_SHUOSHUO + "userId=" +
                        PublicDataTool.loginReturn.getUserid());
                httpIntent.putExtra("loadCode", 3);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_memarry:
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("印象", "11210");
                    }
                });

                // The impression dot is also hidden directly with GONE after the preference-based
                // call.
                tabCount = 0;
                OrderDinnerMainActivity.setShowHiAddressNewIcon(icon_dot_memarry, "RemindTabNewMsg", false, false);
                icon_dot_memarry.setVisibility(View.GONE);
                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "印象");
                httpIntent.putExtra("loadUrl", Constant.URL_YINXIANG + "userId=" +
                        PublicDataTool.loginReturn.getUserid());
                httpIntent.putExtra("loadCode", 3);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_image:
                // Unlike its neighbours, the album tap posts no analytics event.
                photoCount = 0;
                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "相册");
                httpIntent.putExtra("loadUrl", Constant.URL_XIANGCE + "userId=" +
                        PublicDataTool.loginReturn.getUserid());
                httpIntent.putExtra("loadCode", 3);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_friends:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("朋友", "11207");
                    }
                });

                friendsCount = 0;
                OrderDinnerMainActivity.setShowHiAddressNewIcon(icon_dot_friends, "RemindFriendsNewMsg", false, false);
                httpIntent = new Intent(UserCenterActivity.this,
                        WebViewActivity.class);
                httpIntent.putExtra("title", "朋友");
                httpIntent.putExtra("loadUrl", Constant.URL_FRIENDS + "userId=" +
                        PublicDataTool.loginReturn.getUserid());
                httpIntent.putExtra("loadCode", 3);
                startActivity(httpIntent);
                break;
            case R.id.btn_user_contextus:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("联系我们", "11206");
                    }
                });

                httpIntent = new Intent(UserCenterActivity.this,
                        ContextToUsActivity.class);
                // praisetype "1" is passed to the contact screen.
                httpIntent.putExtra("praisetype", "1");
                startActivity(httpIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The passed intent is replaced by a new one, so callers may pass any intent; loadCode 1
     * matches the profile-edit page.
     */
    private void userMustKnow(Intent httpIntent) {
        httpIntent = new Intent();
        httpIntent.setClass(this, WebViewActivity.class);
        httpIntent.putExtra("title", "会员须知");
        httpIntent
                .putExtra("loadUrl",
                        "http://notice.dining.example/Cater/wap/toMemberNoticePage.action");
        httpIntent.putExtra("loadCode", 1);
        startActivity(httpIntent);
    }


    /**
     * Called after a crop result; the save request reads bitMap, so bitMap must be set before this
     * call.
     */
    private void commitUserInfo() {
        HDLload.getInstance(this).load(UserCenterActivity.this, true, SAVE_CODE);
    }

    /**
     * Target of the crop output; imageUri is parsed from it, and the crop result handler decodes
     * the avatar from that same Uri.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    private String code;

    private String location;
    private String taste;

    /**
     * user is the cached PublicDataTool.userForm when initView found a login, otherwise the empty
     * UserForm it was created as, so the text fields may be null; SAVE_CODE turns null or empty
     * values into empty headers.
     */
    private void getUserInfo() {

        userid = PublicDataTool.userForm.getUserid();
        nickName = user.getNickname();
        birth = user.getBirthday();
        location = user.getLocation();
        taste = user.getTaste();
        desc = user.getDescription();
    }

    private PopupWindow pop;

    /**
     * The pop-up is built once and reused on later taps; each of its three buttons dismisses it,
     * and the camera and gallery buttons start their flow before dismissing.
     */
    private void initPop() {
        if (pop == null) {
            pop = CommonUtil.getPopupWindow(this,
                    R.layout.photo_pop, R.style.lifepayment_popanim);
            pop.getContentView().findViewById(R.id.btn_camera).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTakePhoto();
                    pop.dismiss();
                }
            });
            pop.getContentView().findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSelectImageFromLoacal();
                    pop.dismiss();
                }
            });
            pop.getContentView().findViewById(R.id.btn_canel).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
        }
        // Shown at the bottom of the llt_useredit view, which must exist in the current layout.
        pop.showAtLocation((View) findViewById(R.id.llt_useredit), Gravity.BOTTOM, 0, 0);
    }

    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    private static final int CAMERA_WITH_DATA = 1001;
    private static final int PHOTO_PICKED_WITH_DATA = 1002;
    private String userid;

    /**
     * The camera writes the full photo to temp.jpg in external storage, the file that the
     * CAMERA_WITH_DATA result reads; when no camera app exists, the exception is printed and
     * nothing happens.
     */
    protected void doTakePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the system crop activity for a 1:1 square scaled to 200 by 200 pixels, written to
     * imageUri as JPEG, with PHOTORESOULT as the request code.
     */
    public void startPhotoZoom(Uri uri) {
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, IMAGE_UNSPECIFIED);
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 200);
        i.putExtra("outputY", 200);
        i.putExtra("return-data", true);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        i.putExtra("noFaceDetection", false);
        startActivityForResult(i, PHOTORESOULT);
    }

    private void doSelectImageFromLoacal() {
        Intent intent1 = new Intent();
        intent1.setType(IMAGE_UNSPECIFIED);
        intent1.addCategory(Intent.CATEGORY_OPENABLE);
        intent1.setAction(Intent.ACTION_GET_CONTENT);

        // Picks from the external image store; the chosen Uri returns through
        // PHOTO_PICKED_WITH_DATA and then goes to the crop step.
        Intent intent2 = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent2, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * Scales both sides by 0.8 with filtering, so a 200 by 200 bitmap becomes 160 by 160.
     */
    private static Bitmap small(final Bitmap map) {
        final Matrix m = new Matrix();
        m.postScale(0.8f, 0.8f);
        return Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), m, true);
    }

    /**
     * Only RESULT_OK results are handled, and each one first rebuilds the screen with initView.
     * The avatar chain is camera or gallery, then crop, then decode and save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            initView();
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // The path matches the file that doTakePhoto asked the camera to write.
                    File picture = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/temp.jpg");
                    startPhotoZoom(Uri.fromFile(picture));
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // The gallery result carries the picked image Uri in data, which goes straight
                    // to cropping.
                    Uri photoadd = data.getData();
                    startPhotoZoom(photoadd);
                    break;
                case PHOTORESOULT:
                    if (imageUri != null) {
                        try {
                            // The old bitmap is recycled before replacement to free its pixel
                            // memory; if opening the crop file then fails, bitMap stays null and
                            // no save starts.
                            if (this.bitMap != null) {
                                bitMap.recycle();
                                bitMap = null;
                            }

                            bitMap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The JPEG bytes written to baos here are not sent; the upload in
                            // SAVE_CODE compresses bitMap again as PNG.
                            bitMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            commitUserInfo();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The login state is re-read and the food-save config is reloaded on every resume; the
        // profile is reloaded when either hasModify or UserInfoActivity.isloaduserinfo is set, and
        // both together start two loads.
        PublicDataTool.readLogin(this);
        HDLload.getInstance(this).load(UserCenterActivity.this, true, GET_FOOD_SAVE);
        if (hasModify) {
            HDLload.getInstance(this).load(UserCenterActivity.this, true, USER_CODE);

        }
        if (UserInfoActivity.isloaduserinfo) {
            HDLload.getInstance(UserCenterActivity.this).load(UserCenterActivity.this, true, USER_CODE);
        }

        // Refreshes the contact-us dot from the unread chat count on every return to this screen.
        showTalkNum();

        // Page code "112" is reported when logged in and "118" when not, with the top of the
        // shared page stack as the previous page. A code is pushed only when it differs from the
        // top, so resuming twice with "112" on top pushes nothing.
        if (PublicDataTool.hasLogin) {
            String prePageCode = "";
            if (HDLApplication.pageStack.isEmpty()) {
                prePageCode = "";
            } else {
                prePageCode = HDLApplication.pageStack.peek();
            }
            UserBehaviorAnalysis.userStartPageAnalysis(this, "112",getClass().getSimpleName(), "个人中心", prePageCode);
            if (!TextUtils.equals("112", prePageCode)) {
                HDLApplication.pageStack.push("112");
            }
        } else {
            String prePageCode = "";
            if (HDLApplication.pageStack.isEmpty()) {
                prePageCode = "";
            } else {
                prePageCode = HDLApplication.pageStack.peek();
            }
            UserBehaviorAnalysis.userStartPageAnalysis(this, "118",getClass().getSimpleName(), "登陆注册", prePageCode);
            if (!TextUtils.equals("118", prePageCode)) {
                HDLApplication.pageStack.push("118");
            }
        }

        // 统计页面
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        // 统计时长
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops ShareSDK and reports the page end with the same page code that onResume used for
        // the current login state.
        ShareSDK.stopSDK(this);
        if (PublicDataTool.hasLogin) {
            UserBehaviorAnalysis.userEndPageAnalysis(this, "112",getClass().getSimpleName(), "个人中心");

        } else {
            UserBehaviorAnalysis.userEndPageAnalysis(this, "118",getClass().getSimpleName(), "个人中心登陆");

        }

        // 保存统计数据
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(int index) {
        Intent intent = new Intent();
        // The index follows the order of the PopMenu labels: 0 opens help and 1 opens version
        // information.
        switch (index) {
            case 0:


                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("帮助", "1120102");
                    }
                });

                intent.setClass(this, UserHelpActivity.class);
                startActivity(intent);
                break;
            case 1:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("版本信息", "1120101");
                    }
                });

                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 根据byte数组生成Bitmap
     */
    public Bitmap getPicFromBytes(byte[] bytes,
                                  BitmapFactory.Options opts) {
        // Returns null for null bytes; BitmapFactory itself returns null for bytes it cannot
        // decode, and options are used only when given.
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Side length in pixels of the square QR bitmap.
     */
    private static final int WIDTH = 160;

    /**
     * The QR text has the form "#name#phone#id", for example "#Ann#555#42"; String.format prints a
     * null phone or id as "null".
     */
    private void createImage() {
        try {
            String text = "";// 二维码内容

            QRCodeWriter writer = new QRCodeWriter();

            StringBuffer sb = new StringBuffer();
            String sName = userName_tv.getText().toString();
            String sPhone = PublicDataTool.userForm.getMobile();
            String sUserId = PublicDataTool.userForm.getUserid();

            //生成的文本内容格式：#姓名#电话#唯一id
            text = String.format("#%s#%s#%s", sName, sPhone, sUserId);

            Log.i(TAG, "生成的文本：" + text);

            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }

            // 把输入的文本转为二维码
            BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE,
                    WIDTH, WIDTH);

            System.out.println("w:" + martix.getWidth() + "h:"
                    + martix.getHeight());

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // The UTF-8 hint makes non-ASCII names encode as UTF-8 bytes; this matrix is the one
            // drawn.
            BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, WIDTH, WIDTH, hints);
            // Pixels are stored row by row, so with WIDTH 160 the module at x 3, y 2 lands at
            // index 2 * 160 + 3 = 323; set modules are opaque black and the rest a fixed opaque
            // background colour.
            int[] pixels = new int[WIDTH * WIDTH];
            for (int y = 0; y < WIDTH; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * WIDTH + x] = 0xffe5ad73;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(WIDTH, WIDTH,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, WIDTH);

            // The generated bitmap replaces whatever image the QR button held, including one set
            // earlier by a GET_TWO_CODE reply.
            img_btn_twocode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the talk, friends and impression dots according to the named preference keys, passing
     * true where the matching taps in onClick pass false.
     */
    private void initData() {
        OrderDinnerMainActivity.setShowHiAddressNewIcon(icon_dot_talk, "RemindMailNewMsg", true, false);
        OrderDinnerMainActivity.setShowHiAddressNewIcon(icon_dot_friends, "RemindFriendsNewMsg", true, false);
        OrderDinnerMainActivity.setShowHiAddressNewIcon(icon_dot_memarry, "RemindTabNewMsg", true, false);

    }

    /**
     * The contact-us dot is visible exactly when the unread chat count is above zero.
     */
    private void showTalkNum() {

        int count = ChatMessages.buildEntity().getAllcount();
        if (count > 0) {
            icon_dot_contextus.setVisibility(View.VISIBLE);
        } else {
            icon_dot_contextus.setVisibility(View.GONE);
        }
    }


    /**
     * Set by userLoginAnalysis; the leave and button reports subtract it to get the time spent, so
     * while it is still 0 that difference equals the current epoch time in milliseconds.
     */
    private long startAtTime = 0;

    /**
     * Increments the stored visit count before reporting it, so a stored 4 is saved and sent as 5;
     * sex is "1" only when the user form's sex is 1, and logged-out users are sent "0" and an
     * empty phone.
     */
    private void userLoginAnalysis() {
        startAtTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(startAtTime);
        String t1 = sdf.format(d1);
        String sexString = "0";
        String pNumber = "";
        if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();

            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }
        }
        Integer inCount = (int) (sp.getLong("UserCenter", 0) + 1);
        Editor ed = sp.edit();
        ed.putLong("UserCenter", inCount);
        ed.commit();
        Map<String, String> result = URLConnection.getMapString(this, "UserCenterActivity", "个人中心", sexString, inCount + "",
                inCount + "", "112", t1.toString(), null, "",
                "", "", "", pNumber, sp.getString("shopid", ""));
        try {
            String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
            Log.i("appstat", "info="+info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local startAtTime holds the leave time, while this.startAtTime refers to the field set
     * at entry, so lingering is leave time minus entry time; the visit count is read without being
     * incremented.
     */
    private void userLeaveAnalysis() {
        long startAtTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(startAtTime);
        String t1 = sdf.format(d1);
        String sexString = myApp.getSex();
        String pNumber = myApp.getUserPhone();
        long lingering = System.currentTimeMillis() - this.startAtTime;
        Integer inCount = (int) sp.getLong("UserCenter", 0);
        Map<String, String> result = URLConnection.getMapString(this, "UserCenterActivity", "个人中心", sexString, inCount + "",
                inCount + "", "112", null, t1.toString(),
                lingering + "", "", "", "", pNumber, sp.getString("shopid", ""));
        try {
            String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onClick through ThreadManager. The phone and sex are taken from the application
     * object when set, otherwise from the user form when logged in, otherwise "" and "0"; the
     * count is kept per button under "UserCenter_" plus the button code.
     */
    public void userButtonAnalysis(String buttonName, String lastButtonCode) {
        long startAtTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(startAtTime);
        String t1 = sdf.format(d1);
        String sexString = "0";
        String pNumber = "";
        if (!TextUtils.isEmpty(myApp.getUserPhone())) {
            pNumber = myApp.getUserPhone();
        } else if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();
        }
        if (!TextUtils.isEmpty(myApp.getSex())) {
            sexString = myApp.getSex();
        } else if (PublicDataTool.hasLogin) {
            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }
        }
        long lingering = System.currentTimeMillis() - this.startAtTime;
        Integer inCount = (int) sp.getLong("UserCenter_" + lastButtonCode, 0);
        Editor ed = sp.edit();
        ed.putLong("UserCenter_" + lastButtonCode, inCount);
        ed.commit();
        Map<String, String> result = URLConnection.getMapString(this, "UserCenterActivity", "个人中心", sexString, inCount + "",
                inCount + "", "112", null, t1.toString(),
                lingering + "", buttonName, lastButtonCode, "", pNumber, sp.getString("shopid", ""));
        try {
            String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
