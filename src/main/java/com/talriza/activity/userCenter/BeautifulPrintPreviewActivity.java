/*
 * Previews an image passed in as bytes and collects a consumption code, which it returns to the
 * caller. The starting intent must carry a savebitmap byte array and a printnum string; the bytes
 * are decoded into the preview image. Tapping print validates the trimmed code, and a valid code
 * is returned with result code 1000 and a from marker before the activity finishes. Any touch-down
 * anywhere on the screen hides the soft keyboard.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;

import java.io.ByteArrayInputStream;

public class BeautifulPrintPreviewActivity extends HDLRootActivity{

    private int PRINT = 1;

    /**
     * 打印buttom
     */
    private Button btn_print;

    private EditText et_code;

    /**
     * photo
     */
    private ImageView img_preview;

    private String Printnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("打印预览");
        hideRightButton();
        initView();
    }

    private void initView() {
        et_code = (EditText) this.findViewById(R.id.et_code);
        btn_print = (Button) this.findViewById(R.id.btn_print);
        img_preview = (ImageView) this.findViewById(R.id.img_print_preview);
        // getExtras() and the byte array must be present. BitmapFactory returns null for bytes it
        // cannot decode, and setting that null leaves the preview empty.
        byte[] savebitmapbyte = getIntent().getExtras().getByteArray("savebitmap");
        ByteArrayInputStream isBm = new ByteArrayInputStream(savebitmapbyte);
        Bitmap savebitmap = BitmapFactory.decodeStream(isBm, null, null);
        Printnum = getIntent().getExtras().getString("printnum");
        img_preview.setImageBitmap(savebitmap);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The trimmed code is checked twice: an empty code gets one prompt, and one to
                // three characters get another. For example, "  123 " trims to "123", whose length
                // is 3, so it is rejected.
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {

                    AlertTools.showConfirmAlert(BeautifulPrintPreviewActivity.this,"提示","请输入美图机上的消费码");
                } else if(et_code.getText().toString().trim().length()<4){
                    AlertTools.showConfirmAlert(BeautifulPrintPreviewActivity.this,"提示","消费码不能少于4位");
                }else{
                    // Only trimmed codes of four or more characters reach this branch, and the
                    // trimmed text is what is returned.
                    intent.putExtra("code",et_code.getText().toString().trim());
                    intent.putExtra("from","BeautifulPrintPreviewActivity");
                    // Result code 1000 together with the from extra, which holds this class's
                    // name, marks where the returned code came from.
                    setResult(1000,intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onPageStart( this.getClass().getSimpleName() );
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd( this.getClass().getSimpleName() );
        MyMobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers hiding, and the event is still passed to super, so taps reach
        // their views as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            goneJianPan();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void goneJianPan() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // nothing focused means no keyboard to hide
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
