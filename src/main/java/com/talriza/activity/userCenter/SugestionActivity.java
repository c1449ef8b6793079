/*
 * Feedback form where the user writes a message and picks a category from a radio group, then
 * submits it to the backend. On submit, the text must be non-empty and at least 20 characters, and
 * a category must be chosen, checked in that order. Only then does HDLload run load code
 * COMPLAINTS_PRAISE_BYPERSONAL. doInBackgrounds posts the form as an XML body with the user id as
 * a header. doInUIs parses the reply into a StatusBean and closes with result code 2003. The text
 * watcher warns past 500 characters, and a shared focus listener hides the hint while the box is
 * focused.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 餐厅评价--意见反馈
 */
public class SugestionActivity extends HDLRootActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener{
    private EditText edit_info;
    private LinearLayout lly_submit;
    private RadioButton rb_praise,rb_sugetion,rb_it,rb_other, rb_complain;
    private RadioGroup rg_appraise;
    /**
     * Stays empty until a radio button is checked, and submit is refused while it is empty.
     */
    private String cpType = "";
    /**
     * Load code that is passed to HDLload and matched again in both doInBackgrounds and doInUIs.
     */
    private final static int COMPLAINTS_PRAISE_BYPERSONAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitlebar();
        initView();
    }

    private void initView(){
        rg_appraise = (RadioGroup) findViewById(R.id.rg_appraise);
        rb_complain = (RadioButton) findViewById(R.id.rb_complain);
        rb_praise = (RadioButton) findViewById(R.id.rb_praise);
        rb_sugetion = (RadioButton) findViewById(R.id.rb_sugetion);
        rb_it = (RadioButton) findViewById(R.id.rb_it);
        rb_other = (RadioButton) findViewById(R.id.rb_other);
        edit_info = (EditText) findViewById(R.id.edit_info);
        lly_submit = (LinearLayout) findViewById(R.id.lly_submit);
        // The activity is its own click listener, so taps on the submit area reach the onClick
        // override below.
        lly_submit.setOnClickListener(this);
        edit_info.setOnFocusChangeListener(onFocusAutoClearHintListener);
        edit_info.addTextChangedListener(this);
        rg_appraise.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.lly_submit:
                // Example: "abc" is 3 characters and gets the 20-character alert. A 25-character
                // text with no category gets the classify alert instead.
                String sContent = edit_info.getText().toString();
                if(TextUtils.isEmpty(sContent)){
                    AlertTools.showConfirmAlert(this, "提示", "请填写内容");
                }else if(sContent.length() < 20){
                    AlertTools.showConfirmAlert(this,"提示","最少输入20个字");
                }else if(TextUtils.isEmpty(cpType)){
                    AlertTools.showConfirmAlert(this,"提示","请将信息分类");
                }else{
                    HDLload.getInstance(this).load(this, true, new Integer[]{COMPLAINTS_PRAISE_BYPERSONAL});
                }
                break;
        }
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        // Every request carries the logged-in user's id as the "user" header.
        Map<String, String> head = new HashMap<String, String>();
        head.put("user", PublicDataTool.userForm.getUserid());
        Object obj=null;
        switch (loadCode) {
            case COMPLAINTS_PRAISE_BYPERSONAL: //提交给后台
                String path = Constant.ADDRESS + "doComplaintsPraiseByPersonal";
                // 用户输入需转义，避免破坏XML结构
                String xml = "<body><content>"
                        + TextUtils.htmlEncode(edit_info.getText().toString())
                        + "</content><customerId>"
                        + PublicDataTool.userForm.getUserid()
                        + "</customerId><phoneNumber>"
                        + PublicDataTool.userForm.getMobile()
                        + "</phoneNumber><userName>"
                        + PublicDataTool.userForm.getRealname()
                        + "</userName><cpType>"
                        + cpType
                        + "</cpType></body>";
                // The returned object goes unchanged to doInUIs, which treats null as a failed
                // submission.
                obj = URLConnection.getInputStreamWithHead(this, path, head, xml);
                break;
            default:
                // Load codes this screen does not handle go to the root activity.
                obj=super.doInBackgrounds(loadCode);
                break;
        }
        return obj;
    }

    @Override
    public void doInUIs(Object object,int loadCode) {
        super.doInUIs(object, loadCode);
        if(object==null){
            showToast("提交失败");
            return;
        }
        switch (loadCode){
            case COMPLAINTS_PRAISE_BYPERSONAL:
                InputStream is=(InputStream)object;
                StatusBean sb=(StatusBean)XmlParse.getXmlObject(is, StatusBean.class);
                if(sb!=null){
                    // A "success" return message adds a toast, but any parsed status sets result
                    // 2003 and finishes. Only a reply that fails to parse keeps the user on the
                    // form.
                    if(!TextUtils.isEmpty(sb.getReturnmsg())&&sb.getReturnmsg().equals("success")){
                        showToast("发送成功");
                        Intent intent = new Intent();
                        setResult(2003, intent);
                        finish();
                    }else{
                        Intent intent = new Intent();
                        setResult(2003, intent);
                        finish();
                    }
                }else{
                    showToast("提交失败");
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // Only warns and never trims the text, so each further edit past 500 characters, such as
        // the 501st or 502nd, shows the toast again.
        if (length > 500) {
            showToast("最多输入500字");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i("hidilao","---------");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button maps to its own category code. An id outside these five leaves cpType as it
        // was.
        switch (checkedId) {
            case R.id.rb_complain:
                cpType = "2";
                break;
            case R.id.rb_praise:
                cpType = "1";
                break;
            case R.id.rb_sugetion:
                cpType = "3";
                break;
            case R.id.rb_it:
                cpType = "5";
                break;
            case R.id.rb_other:
                cpType = "4";
                break;
        }
    }

    /**
     * On focus gain it saves the hint in the view's tag and blanks it, and on focus loss it
     * restores the hint from that tag. It expects to be attached to an EditText and to see focus
     * gained before it is lost. Being static, any EditText can share it.
     */
    public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener(){

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textView=(EditText)v;
            String hint;
            if(hasFocus){
                hint = textView.getHint().toString();
                textView.setTag(hint);
                textView.setHint("");
            }else{
                hint = textView.getTag().toString();
                textView.setHint(hint);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        // Reports this page's start and resume to the analytics wrapper under the class's simple
        // name.
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }
}
