/*
 * Lets a user score a store on service, environment and taste, write a review, and submit it.
 * onCreate reads the store id, name and phone extras, then builds the views. Each RatingBar
 * listener stores its rating as a string field, and setPhone adds tappable phone rows. Pressing
 * bt_ok runs saveDta to check those fields, and only then asks HDLload to run doInBackgrounds,
 * which posts the review as XML, followed by doInUIs, which hands the reply to readStringXml. The
 * rating and content fields are the state shared between the listeners, the check and the upload.
 */
package com.talriza.activity.hishop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 商户评价编辑/新增
 */
public class StoreAppraisalEditActivity extends HDLRootActivity implements View.OnClickListener {

  /**
   * Load code handed to HDLload.load on submit; doInBackgrounds and doInUIs receive it back but do
   * not branch on it.
   */
  private static final int SAVEAPPRAIS = 911;
  // 评分星星
  private RatingBar rb_appraisal_service;
  private RatingBar rb_appraisal_environment;
  private RatingBar rb_appraisal_taste;

  private TextView tv_appraisel_storename;// 欢迎信息（门店名称）
  private EditText et_appraisal_context;// 评论内容
  private Button bt_cancle;// 取消
  private Button bt_ok;// 提交评论
  /**
   * Written by the service listener as the float rating plus "", so 4 stars becomes "4.0"; it
   * stays null until the bar first reports a change.
   */
  private String service;// 服务满意度
  private String environment;// 环境满意度
  private String taste;// 口味满意度
  private String content;// 评论内容
  private String storeId;// 传入的storeId
  private String shopname;// 传入的shopname
  private Intent intent;// 页面跳转用的intent
  private String storephone;// 传入的storephone
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleText("评价");
    rightButton.setBackgroundResource(R.drawable.btn_help);
    // Clicks on the help button reach the rightButton case of onClick. initData must run before
    // initView, because initView shows shopname and builds phone rows from storephone.
    rightButton.setOnClickListener(this);
    
    // 从上个页面传过来的数据
    initData();
    
    // view初始化操作
    initView();

  }

  /**
   * 从上个页面传过来的数据
   */
  private void initData(){
    storeId = getIntent().getStringExtra("storeId");
    shopname = getIntent().getStringExtra("storename");
    storephone = getIntent().getStringExtra("storephone");
  }
  
  
  /**
   * view初始化操作
   */
  private void initView(){
    rb_appraisal_service = (RatingBar)findViewById(R.id.rb_appraisal_service);
    rb_appraisal_environment = (RatingBar)findViewById(R.id.rb_appraisal_environment);
    rb_appraisal_taste = (RatingBar)findViewById(R.id.rb_appraisal_taste);
    tv_appraisel_storename = (TextView)findViewById(R.id.tv_appraisel_storename);
    et_appraisal_context = (EditText)findViewById(R.id.et_appraisal_context);
    bt_cancle = (Button)findViewById(R.id.bt_cancle);
    bt_ok = (Button)findViewById(R.id.bt_ok);
    
    // With no storename extra, string concatenation shows "null" before the greeting.
    tv_appraisel_storename.setText(shopname+"欢迎您光临！");
    // 评价分值的监听事件
    rb_appraisal_service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The listener also fires for programmatic changes, so the cancel button's setRating(0)
        // resets this to "0.0", which saveDta treats as not rated.
        service = rating+"";
      }
    });
    rb_appraisal_environment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        environment = rating+"";
      }
    });
    rb_appraisal_taste.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        taste = rating+"";
      }
    });
    setPhone();
  }
  /**
   * 新增拨打电话的方法
   */
  private void setPhone(){
    LinearLayout layout = (LinearLayout)findViewById(R.id.store_info_lly);

    // A comma-separated value such as "A,B" gives two rows with ids 0 and 1. String.split drops
    // trailing empty pieces, so "A," gives a single row.
    if (storephone!=null && storephone.contains(",")) {
      String[] phone = storephone.split(",");
      for (int i = 0; i < phone.length; i++) {
        final String phone2 = phone[i];
        LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.strore_info_item,null);
        // The row id is the loop index, and the click handler uses it to pick this row's number
        // back out of the array.
        child.setId(i);
        TextView textView = (TextView) child.findViewById(R.id.phone);
        textView.setText(phone2);
        textView.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // ACTION_CALL starts the call straight away instead of only opening the dialer.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL,
            Uri.parse("tel:" + phone[child.getId()]));
            // 通过Intent发送电话拨号请求
            startActivity(phoneIntent);
          }
        }); 
        layout.addView(child);
      }
    }else if(storephone!=null && !TextUtils.isEmpty(storephone)){
      LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.strore_info_item,null);
      String phone2 = storephone;
      TextView textView = (TextView) child.findViewById(R.id.phone);
      textView.setText(phone2);
      final String phone =phone2;
      textView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent phoneIntent = new Intent(Intent.ACTION_CALL,
          Uri.parse("tel:" + phone));
          startActivity(phoneIntent);
        }
      });
      layout.addView(child);
    }
    
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.leftButton:
      // When the fromwhere extra is "StoreInfoActivity", back opens a new StoreInfoActivity for
      // the same storeId instead of finishing; any other value just closes this screen.
      if ("StoreInfoActivity".equals(getIntent().getExtras().getString("fromwhere"))) {
        intent = new Intent(this, StoreInfoActivity.class);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
      }else {
        finish();
      }
      break;
    case R.id.rightButton:
      // Logged-in users go to online service for this store. Guests go to login, carrying
      // fromwhere "StoreAppraisalEdit" plus the store id and name.
      if (PublicDataTool.hasLogin) {
        PublicDataTool.goOnlineService(storeId, shopname, StoreAppraisalEditActivity.this);
      } else {
        intent = new Intent(this,LoginOrRegActivity.class);
        intent.putExtra("fromwhere", "StoreAppraisalEdit");
        intent.putExtra("storeId", storeId);
        intent.putExtra("shopname", shopname);
        startActivity(intent);
      }
      break;
    case R.id.bt_cancle:
      // 清除页面数据
      rb_appraisal_service.setRating(0);
      rb_appraisal_environment.setRating(0);
      rb_appraisal_taste.setRating(0);
      // Clearing the bars and text means a following submit is rejected until all three ratings
      // and the review are filled in again.
      et_appraisal_context.setText("");
    break;
    case R.id.bt_ok:
      if (saveDta()) {
        // The upload starts only after saveDta has accepted every field.
        HDLload.getInstance(this).load(this, true, SAVEAPPRAIS);          
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * 先保存数据
   */
  private boolean saveDta(){
    // Checks run in order and stop at the first failure, which shows one toast. Each rating must
    // be set and not "0.0", and the trimmed review must be at least 20 characters. For example, 19
    // characters after trimming is rejected with 最少输入20个字. The trimmed text is also kept in
    // content, which doInBackgrounds sends.
    boolean isRight = false;
    content = et_appraisal_context.getText().toString().trim();
    if (StringUtil.isNullOrEmpty(service) || "0.0".equals(service)) {
      Toast.makeText(this, "您还没有为服务打分", Toast.LENGTH_LONG).show();
    }else if (StringUtil.isNullOrEmpty(environment) || "0.0".equals(environment)) {
      Toast.makeText(this, "您还没有为环境打分", Toast.LENGTH_LONG).show();
    } else if (StringUtil.isNullOrEmpty(taste) || "0.0".equals(taste)) {
      Toast.makeText(this, "您还没有为口味打分", Toast.LENGTH_LONG).show();
    }else if (content == null || "".equals(content)) {
      Toast.makeText(this, "您还没有填写评论", Toast.LENGTH_LONG).show();
    } else if (content.length()<20) {
      Toast.makeText(this, "最少输入20个字", Toast.LENGTH_LONG).show();
    }else {
      isRight =true;
    }
    return isRight;
  }
  
  @Override
  public void doInUIs(Object object, int loadCode) {
    super.doInUIs(object, loadCode);
    String result = (String) object;
    // A null result, which doInBackgrounds returns after any caught network or I/O exception,
    // shows 评论失败; any other result is parsed.
    if (object == null) {
      showToast("评论失败");
    } else {
      readStringXml(result);
    }
    
  }

  @Override
  public Object doInBackgrounds(int loadCode) {
    String path = null;
    String xml = null;
    String result = null;
    path = Constant.SAVESTOREAPPRAISE;// 保存评论
    // Logged-in submissions add customerId from the user form, and guests send the same body
    // without it. Only content goes through htmlEncode, so characters such as < or & in the review
    // are escaped; the ids and rating strings are inserted as they are.
    if (PublicDataTool.hasLogin) {
      xml = "<body><customerId>" + PublicDataTool.userForm.getUserid() + "</customerId>" +
            "<storeId>" + storeId + "</storeId>" +
            "<service>" + service + "</service>" +
            "<taste>" + taste + "</taste>" +
            "<environment>" + environment + "</environment>" +
            "<content>" + TextUtils.htmlEncode(content) + "</content></body>";
    } else {
      xml = "<body><storeId>" + storeId + "</storeId>" +
            "<service>" + service + "</service>" +
            "<taste>" + taste + "</taste>" +
            "<environment>" + environment + "</environment>" +
            "<content>" + TextUtils.htmlEncode(content) + "</content></body>";
    }
    try {
      // Each caught exception is only printed, leaving result null for doInUIs.
      result = URLConnection.getConnectionStr(this, path, xml);
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
    } catch (NoNetworkActivityException e) {
      e.printStackTrace();
    } catch (HttpServiceErrorException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * 解析保存商户评论后返回的结果
   */
  public void readStringXml(String xml) {
    try {
      Document doc = DocumentHelper.parseText(xml); // 将字符串转为XML
      Element rootElt = doc.getRootElement(); // 获取根节点
      System.out.println("根节点：" + rootElt.getName()); // 拿到根节点的名称
      // Only reponseresult children of the root are read. A returncode of "0" is success: it opens
      // StoreAppraisalActivity with storeId and shopname and finishes this screen. Any other code,
      // including a missing one, toasts 提交失败 and stops. A reply that fails to parse is only
      // printed, so the user sees no toast.
      Iterator iter = rootElt.elementIterator("reponseresult"); // 获取根节点下的子节点reponseresult
      // 遍历reponseresult节点
      while (iter.hasNext()) {
        Element itemEle = (Element) iter.next();
        String returncode = itemEle.elementTextTrim("returncode");  // 返回码
        String returnmsg = itemEle.elementTextTrim("returnmsg");  // 返回信息
        System.out.println("username:" + returncode);
        System.out.println("password:" + returnmsg);
        if (!"0".equals(returncode)) {
          showToast("提交失败");
          return;
        } else {
          showToast("评论成功");
          intent = new Intent(this,StoreAppraisalActivity.class);
          intent.putExtra("storeId", storeId);
          intent.putExtra("shopname", shopname);
          startActivity(intent);
          finish();
        }
      }
    } catch (DocumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ;
  }
  @Override
  protected void onResume() {
    super.onResume();
    // The page is reported to MyMobclickAgent by simple class name, with start and resume here
    // matched by end and pause in onPause.
    MyMobclickAgent.onPageStart(getClass().getSimpleName());
    MyMobclickAgent.onResume(this);
  }
  @Override
  protected void onPause() {
    super.onPause();
    MyMobclickAgent.onPageEnd(getClass().getSimpleName());
    MyMobclickAgent.onPause(this);
  }
}
