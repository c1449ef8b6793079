package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.pellevel.listener.OnWheelChangedListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener, OnWheelChangedListener,TextWatcher {

    private RadioButton radioTableType1;
    private RadioButton radioTableType2;

    private EditText et_mobileNo;
    private EditText et_name;
    private TextView tv_voice_name;
    private TextView tv_voice_phone;
    private TextView tv_voice_table;
    private TextView tv_voice_time;
    private View voiceResultView;
    private TextView voiceTipTextView1;
    private TextView voiceTipTextView2;
    private View voiceTipView;
    private View voiceView;

    private SharedPreferences.Editor editor;
    private void putIsOrder(String isorder){

        editor = sp.edit();
        // commit() writes synchronously before returning.
        editor.putString("isOrder",isorder);
        editor.commit();

    }


	private int provinceIndex;
	private SpeechRecognizer mIat;
	private Toast mToast;
	private SharedPreferences mSharedPreferences;
	@SuppressLint("SdCardPath")
	public void setParam() {
		// Only "en_us" selects English. Any other stored value selects Chinese and is passed as
		// the accent, with "mandarin" as the default.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "2000"));

		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "0"));

		mIat.setParameter("asr_audio_path",
				"/sdcard/talriza/wavaudio.pcm");
	}

	// The toast is posted to the UI thread, so this may be called from other threads once mToast
	// exists.
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
				Log.i("SHOWTIP", str);
			}
		});

	}

	// Lines are joined without separators. Any read error returns an empty string, even after part
	// of the file was read.
	public String getFromRaw() {
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().openRawResource(R.raw.voiceparse));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return result;
	}

	private void setScreenBgDarken() {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	private void setScreenBgLight() {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 1.0f;
		getWindow().setAttributes(lp);
	}

	private PopupWindow showVoiceTipPop(PopupWindow popupWindow,String text1,String text2) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(voiceTipView
					,LayoutParams.FILL_PARENT
					, LayoutParams.FILL_PARENT);
		}
		voiceTipTextView1.setText(text1);
		voiceTipTextView2.setText(text2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	private PopupWindow showVoiceDialog(PopupWindow pop) {
		voiceView.setFocusableInTouchMode(true);
		// Darkening runs on every showing. The dismiss listener restores brightness every time the
		// window closes.
		setScreenBgDarken();
		// The window is built once and its dismiss listener attached once, so callers must keep
		// the returned window and pass it back on the next call.
		if (pop == null) {
			pop = new PopupWindow(voiceView
					,LayoutParams.FILL_PARENT
					, LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.wheel_animation);
			pop.setFocusable(true);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					setScreenBgLight();
				}
			});
		}
		// Without a background drawable, older Android versions do not dismiss a PopupWindow on
		// outside touch or back press.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	private PopupWindow showVoiceResultDialog(PopupWindow pop) {
		voiceResultView.setFocusableInTouchMode(true);
		setScreenBgDarken();
		if (pop == null) {
			pop = new PopupWindow(voiceResultView
					,LayoutParams.FILL_PARENT
					, LayoutParams.WRAP_CONTENT);
		}
		// Form values are copied each time the dialog is shown, so reopening it reflects later
		// edits.
		tv_voice_name.setText(et_name.getText().toString());
		tv_voice_phone.setText(et_mobileNo.getText().toString());
		tv_voice_time.setText(getDinnerDate());
		// provinceIndex 0 shows the label of radioTableType2 and 1 shows that of radioTableType1.
		// Any other value leaves the table text from the previous showing.
		if(provinceIndex == 0){
			tv_voice_table.setText(radioTableType2.getText().toString());
		}
		else if(provinceIndex == 1){
			tv_voice_table.setText(radioTableType1.getText().toString());
		}

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

}
