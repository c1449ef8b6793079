/*
 * Lets the user edit one profile field, picked by the "changWhat" intent extra, then sends the
 * whole profile to the server. onCreate copies the cached profile from PublicDataTool.userForm
 * into string fields through getUserInfo, sets the title and pre-fills the EditText with that
 * field's current value. Pressing the right button trims and validates the input, then asks
 * HDLload to run SAVE_CODE. doInBackgrounds builds a header map of every profile field, with the
 * edited text replacing its own field, and sends it. doInUIs parses the reply and on "success"
 * closes with RESULT_OK; changWhat and text carry state from the click to the background step.
 */
package com.talriza.activity.userCenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.StatusBean;
import com.talriza.bean.UserForm;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.utils.AlertUtils;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserEditActivity extends HDLRootActivity {
    /**
     * Text copies of the cached profile, filled by getUserInfo both when the screen opens and
     * again just before each save.
     */
    String userid, usersex, userlocation, usertaste, userbirth, userdescrp,
            usernickname, useremaill, userealname, userPostCode, userTelAddress;
    UserForm user = new UserForm();

    EditText editText;
    /**
     * changWhat picks the edited field; a value outside the six known keys gets no title, no
     * pre-fill and no input check, and the save resends the cached values. text holds the trimmed
     * input captured in onClick and read later by doInBackgrounds.
     */
    @SuppressWarnings("unused")
    private String changWhat, text = "";
    /**
     * Load code passed to HDLload and matched in both doInBackgrounds and doInUIs, so all three
     * must use the same value.
     */
    private final int SAVE_CODE = 20;
    LinearLayout Edit_Layout;
    private Bitmap bitMap = null;
    TextView nameTextHint, emaillTextHint, descripHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideBottomBar();
        // Precondition: the starting intent must carry an extras bundle, otherwise getExtras()
        // returns null and this line throws.
        changWhat = getIntent().getExtras().getString("changWhat");

        // Restyles the base class's title-bar buttons as plain text buttons reading "Save" and
        // "Cancel".
        rightButton.setBackgroundColor(0);
        rightButton.setText("保存");
        leftButton.setBackgroundColor(0);
        leftButton.setText("取消");
        // initView must run before the branches below because they write into editText, and
        // getUserInfo must run first so the cached values exist to pre-fill.
        initView();
        getUserInfo();
        if ("changNickname".equals(changWhat)) {
            setTitleText("捞粉名");
            // A null or empty cached value shows an empty field instead of the text "null"; every
            // branch below follows the same pattern.
            if (!"".equals(usernickname) && usernickname != null) {
                editText.setText(usernickname);
            } else {
                editText.setText("");
            }

        } else if ("changEmail".equals(changWhat)) {
            setTitleText("邮箱");
            if (!"".equals(useremaill) && useremaill != null) {
                editText.setText(useremaill);
            } else {
                editText.setText("");
            }
        } else if ("changDescript".equals(changWhat)) {
            setTitleText("个人描述");
            if (!"".equals(userdescrp) && userdescrp != null) {
                editText.setText(userdescrp);
            } else {
                editText.setText("");
            }
        } else if ("changRealname".equals(changWhat)) {
            setTitleText("姓名");
            if (!"".equals(userealname) && userealname != null) {
                editText.setText(userealname);
            } else {
                editText.setText("");
            }
        } else if ("changPostCode".equals(changWhat)) {
            setTitleText("邮政编码");
            if (!"".equals(userPostCode) && userPostCode != null) {
                editText.setText(userPostCode);
            } else {
                editText.setText("");
            }
        } else if ("changTelAddress".equals(changWhat)) {
            setTitleText("通讯地址");
            if (!"".equals(userTelAddress) && userTelAddress != null) {
                editText.setText(userTelAddress);
            } else {
                editText.setText("");
            }
        }

        // Puts the cursor after the pre-filled text, for example at 5 for a five-character
        // nickname, or at 0 when the field is empty.
        editText.setSelection(editText.getText().length());
        rightButton.setOnClickListener(this);
    }

    private void initView() {
        editText = (EditText) this.findViewById(R.id.editText);
        Edit_Layout = (LinearLayout) findViewById(R.id.Edit_Layout);
        // Declared final so the anonymous click listener below can hide it.
        final ImageView deView = (ImageView) findViewById(R.id.delete_btn);
        // 删除EditText的内容
        deView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                editText.setText("");
                // The clear button hides itself after clearing, and nothing in this class makes it
                // visible again.
                deView.setVisibility(View.GONE);
            }
        });

    }

    // 获取用户信息
    private void getUserInfo() {
        // Every value comes from the shared PublicDataTool.userForm, so edits saved elsewhere show
        // up here after the next call; sex is made text with String.valueOf, e.g. 1 becomes "1".
        userid = PublicDataTool.userForm.getUserid();
        usersex = String.valueOf(PublicDataTool.userForm.getSex());
        userlocation = PublicDataTool.userForm.getLocation();
        usertaste = PublicDataTool.userForm.getTaste();
        userbirth = PublicDataTool.userForm.getBirthday();
        userdescrp = PublicDataTool.userForm.getDescription();
        usernickname = PublicDataTool.userForm.getNickname();
        useremaill = PublicDataTool.userForm.getEmail();
        userealname = PublicDataTool.userForm.getRealname();
        userPostCode = PublicDataTool.userForm.getPostCode();
        userTelAddress = PublicDataTool.userForm.getAddress();
    }

    public static boolean isEmail(String str) {
        String reg = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(str);
        return mat.matches();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; only the right button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightButton:
                // Trimmed, so input made only of spaces counts as empty and is rejected by the
                // checks below.
                text = editText.getText().toString().trim();
                if ("changNickname".equals(changWhat)) {
                    if (text == null || "".equals(text)) {
                        AlertUtils.showConfirmAlert(this, "提示", "请输入您的捞粉名");
                        return;
                    }
                } else if ("changRealname".equals(changWhat)) {
                    if (text == null || "".equals(text)) {
                        AlertUtils.showConfirmAlert(this, "提示", "请输入您的真实姓名");
                        return;
                    }
                } else if ("changEmail".equals(changWhat)) {
                    if (text != null && !"".equals(text)) {
                        if (!isEmail(text)) {
                            AlertUtils.showConfirmAlert(this, "提示",
                                    "请您输入正确格式的邮箱");
                            return;
                        }
                    } else {
                        AlertUtils.showConfirmAlert(this, "提示", "请输入您的邮箱地址");
                        return;
                    }

                } else if ("changDescript".equals(changWhat)) {
                    if (text == null || "".equals(text)) {
                        AlertUtils.showConfirmAlert(this, "提示", "请您输入您的简介");
                        return;
                    }
                } else if ("changPostCode".equals(changWhat)) {
                    if (text != null && !"".equals(text)) {
                        if (!isPostCode(text)) {
                            AlertUtils.showConfirmAlert(this, "提示",
                                    "请您输入正确格式的邮政编码");
                            return;
                        }
                    } else {
                        AlertUtils.showConfirmAlert(this, "提示", "请您输入您的邮政编码");
                        return;
                    }
                } else if ("changTelAddress".equals(changWhat)) {
                    if (text == null || "".equals(text)) {
                        AlertUtils.showConfirmAlert(this, "提示", "请您输入您的通讯地址");
                        return;
                    }
                }
                // Reached only when the current field passed its checks; the save then runs as
                // background job SAVE_CODE.
                HDLload.getInstance(this).load(this, true, new Integer[]{SAVE_CODE});
                break;

            default:
                break;
        }
    }

    /**
     * Needs exactly six digits with a non-zero first digit: "100080" passes, "012345" and "10008"
     * fail.
     */
    private boolean isPostCode(String postCode) {
        String Regex = "^[1-9][0-9]{5}$";
        Pattern p = Pattern.compile(Regex);
        Matcher m = p.matcher(postCode);
        return m.matches();
    }

    @Override
    public Object doInBackgrounds(int loadCode) {

        InputStream result = null;
        switch (loadCode) {
            case SAVE_CODE:
                try {
                    // Re-reads the cache so fields not being edited are sent with their current
                    // cached values.
                    getUserInfo();
                    String path = Constant.MODIFY_USERINFO;
                    // Every field is sent in the header map. Free-text fields are Base64 encoded
                    // with NO_WRAP, so non-ASCII text such as Chinese goes as one line of ASCII.
                    // userid, sex, birthday, email and postCode go as they are.
                    Map<String, String> head = new HashMap<String, String>();
                    head.put("userid", userid);
                    head.put("sex", usersex);
                    // In each field below, the edited field takes the new text and the others fall
                    // back to the cached value, with null or empty sent as the encoding of "".
                    if ("changNickname".equals(changWhat)) {
                        head.put("nickname", Base64.encodeToString(
                                text.getBytes(), Base64.NO_WRAP));
                    } else {
                        head.put("nickname", Base64.encodeToString(
                                (usernickname == null ? "" : usernickname).getBytes(), Base64.NO_WRAP));
                    }

                    if ("changRealname".equals(changWhat)) {
                        head.put("realname", Base64.encodeToString(
                                text.getBytes(), Base64.NO_WRAP));
                    } else {
                        head.put("realname", Base64.encodeToString(
                                (userealname == null ? "" : userealname).getBytes(), Base64.NO_WRAP));
                    }
                    if (!TextUtils.isEmpty(userlocation)) {
                        head.put("location", Base64.encodeToString(
                                userlocation.getBytes(), Base64.NO_WRAP));
                    } else {
                        head.put("location", Base64.encodeToString("".getBytes(),
                                Base64.NO_WRAP));
                    }
                    if (!TextUtils.isEmpty(userbirth)) {
                        head.put("birthday", userbirth);
                    } else {
                        head.put("birthday", "");
                    }
                    if (!TextUtils.isEmpty(usertaste)) {
                        head.put("taste", Base64.encodeToString(usertaste.getBytes(),
                                Base64.NO_WRAP));
                    } else {
                        head.put("taste",
                                Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                    }

                    if ("changDescript".equals(changWhat)) {
                        head.put("description", Base64.encodeToString(text.getBytes(),
                                Base64.NO_WRAP));
                    } else if (!TextUtils.isEmpty(userdescrp)) {
                        head.put("description", Base64.encodeToString(
                                userdescrp.getBytes(), Base64.NO_WRAP));
                    } else {
                        head.put("description", Base64.encodeToString("".getBytes(),
                                Base64.NO_WRAP));
                    }

                    if ("changEmail".equals(changWhat)) {
                        head.put("email", text);
                    } else if (!TextUtils.isEmpty(useremaill)) {
                        head.put("email", useremaill);
                    } else {
                        head.put("email", "");
                    }

                    if ("changPostCode".equals(changWhat)) {
                        head.put("postCode", text);
                    } else {
                        head.put("postCode", userPostCode);
                    }

                    if ("changTelAddress".equals(changWhat)) {
                        head.put("address", Base64.encodeToString(text.getBytes(),
                                Base64.NO_WRAP));
                    } else {
                        head.put("address", Base64.encodeToString(
                                (userTelAddress == null ? "" : userTelAddress).getBytes(), Base64.NO_WRAP));
                    }
                    // When a bitmap is set, its PNG bytes at quality 100 become the request body;
                    // otherwise the body is an empty string.
                    if (bitMap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        result = URLConnection.getInputStreamWithHead2(this, path,
                                head, baos.toByteArray());
                    } else {
                        result = URLConnection.getInputStreamWithHead(this, path,
                                head, "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return result;
    }

    @SuppressWarnings("unused")
    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        // A null stream means the request failed or threw, so the user sees a failure toast and
        // stays on the screen.
        InputStream is = (InputStream) object;
        switch (loadCode) {
            case SAVE_CODE:
                try {
                    if (is == null) {
                        showToast("修改失败");
                        return;
                    }
                    InputStream in = (InputStream) object;
                    StatusBean sb = (StatusBean) XmlParse.getXmlObject(in,
                            StatusBean.class);
                    // Only a "success" return message closes the screen; any other message leaves
                    // it open with no toast.
                    if (sb.getReturnmsg().equals("success")) {
                        PublicDataTool.writeLogin(this);
                        showToast("修改成功");
                        // RESULT_OK tells the calling screen the profile changed before this one
                        // finishes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
