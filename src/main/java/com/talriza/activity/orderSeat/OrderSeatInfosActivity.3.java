package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.net.HDLload;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.pellevel.listener.OnWheelChangedListener;
import java.util.List;
import java.util.Map;

/**
 * Seat-booking form. The date pickers, the person-count field and the voice button all lead to a
 * table query, and showButtonGroup / showVoiceButtonGroup switch which actions are offered.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener, OnWheelChangedListener,TextWatcher {
	

    /**手机号码输入框**/
	private EditText et_mobileNo;
	
	private EditText et_name;
	/**选择性别**/
	private RadioGroup radioGroupSex;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	

	/**餐桌类型**/
	private RadioGroup radioGroupTableType;
	private RadioButton radioTableType1;
	private RadioButton radioTableType2;
	
	private Button btn_person;
	
	private Button btn_seatnumber;
    
	
	/**餐桌查询提示文字**/
	private TextView tv_no_tabel;
	
	private TextView tv_voice_no_tabel;
	
	private Button btn_recognize;
	
	/**手动修改**/
	private Button btn_voice_result_handModify;
	
	/**重新选座**/
	private Button btn_voice_result_more;
	/**排号**/
	private Button btn_voice_result_paihao;
	/**确定**/
	private Button btn_voice_result_ok;
	/**重新选座**/
	private Button btn_more;
	/**排号**/
	private Button btn_paihao;
	
	/** 在线订座点餐 */
	private Button btn_seat_dinner;
	
	/**只留座**/
	private Button btn_only_seat;
	
	/**确定**/
	private Button btn_confirm;
	
	
	


	private String personnum;
	
	
	private Button table_type;
	
	/**时间选择**/
	private Button btn_hour, btn_minute;
	
	/**日期选择**/
	private LinearLayout datePicker_L,datePicker_M,datePicker_R;
	/**选择日期订餐按钮**/
	private ImageView iv_time;
	
	/**包间和大厅选择切换布局**/
	private RelativeLayout rl_oderseat_type;
	
	/**性别**/
	private String et_sex;
	
	private SpeechRecognizer mIat;
	
	private StringBuilder sb;
	
	// Table type set by radioGroupTableType: 0 for the hall (radiotable2) and 1 for a private room
	// (radiotable1).
	private int provinceIndex;
	
	Map<String, List<String>> daysMap;
	
	// Selected date index. Values 0 to 2 are the three fixed picker slots. From 3 up, the left and
	// right pickers step through daysMap.get("date") one day at a time, so that list must be
	// non-null once this reaches 3.
	private int currentPosition;
	
	private String isOpenSelectSeat;
	
	private Handler handler;
	
	private RecognizerListener recognizerListener;
	
	int ret;
	
    /**
     * 初始化控件
     */
	private void initControl() {
		
		btn_seatnumber.setOnClickListener(this);
		btn_voice_result_paihao.setOnClickListener(this);
		
		btn_voice_result_more.setOnClickListener(this);
		
		btn_voice_result_ok.setOnClickListener(this);
		/**重新选座**/
		btn_voice_result_more.setOnClickListener(this);
		
		btn_more.setOnClickListener(this);
		btn_voice_result_handModify.setOnClickListener(this);
		// The result buttons start hidden; showButtonGroup shows them once a table query has
		// answered.
		btn_more.setVisibility(View.GONE);
		
		/**排号**/
		btn_paihao.setOnClickListener(this);
		btn_paihao.setVisibility(View.GONE);
		
		/**只留座**/
		btn_only_seat.setOnClickListener(this);
		btn_only_seat.setVisibility(View.GONE);
		
		btn_seat_dinner.setOnClickListener(this);
		btn_seat_dinner.setVisibility(View.GONE);
		/**确定**/
		btn_confirm.setOnClickListener(this);
		
		tv_no_tabel.setVisibility(View.GONE);
		/**
		 * 语音开始
		 */
		btn_recognize.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Parameters are applied before every start so each press uses current
					// settings. Clearing sb keeps text from an earlier press out of this result.
					setParam();
					sb.setLength(0);
					ret = mIat.startListening(recognizerListener);
					if (ret != ErrorCode.SUCCESS) {
						showTip("听写失败");
						Log.i("听写失败,错误码：", ""+ret);
					} else {
						showTip(getString(R.string.text_begin));
					}
					break;
				case MotionEvent.ACTION_UP:
					// Resets the volume display to zero on release, since the recognizer may not
					// report a final level.
					recognizerListener.onVolumeChanged(0);
					mIat.stopListening();
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the button still gets its normal
				// press and click handling.
				return false;
			}
		});
			
	
	   et_name.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Only the last character is checked, so a digit is removed as it is typed. The delete
			// fires afterTextChanged again, which then checks the new last character.
			if(s.length()>0){
				int num_pos=s.length()-1;
				char regchar =s.charAt(num_pos);
				boolean num=isNumeric(String.valueOf(regchar));
				
				if(num){
					s.delete(num_pos, num_pos+1); 
					Toast.makeText(OrderSeatInfosActivity.this, "姓名不可以输入数字.", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	});
	
	   btn_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Leaving the person-count field starts a table search.
			if(!hasFocus){//人数回调
				tableSeach();
			}
			
		}
	});
		//联系方式验证
		et_mobileNo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkPhoneNumber();			
			}
		});
		
		iv_time.setOnClickListener(this);
		table_type.setOnClickListener(this);
		
		/**
		 * 点击选择日期
		 */
		datePicker_L.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// From a fixed slot, the left picker resets to slot 0 and the first hour and
					// minute. At index 3 it steps back to 2, which is again a fixed slot, so
					// message 3 is sent. Above 3 it steps back a day and sends message 2.
					if(currentPosition < 3){
						currentPosition = 0;	
						btn_hour.setText(getHourArrs()[0]);
						btn_minute.setText(getMinuteArrs()[0]);
						handler.sendEmptyMessage(3);
					}else if(currentPosition == 3){
						currentPosition -- ;
						handler.sendEmptyMessage(3);	
					}else{
						currentPosition -- ;
						handler.sendEmptyMessage(2);	
					}
					
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							ThreadManager.getInstance().exe(new Runnable() {
								@Override
								public void run() {
										
								}
							});	
						}
					});
					
					// Tables are only queried once a person count has been entered; an empty count
					// changes just the date.
					if(!TextUtils.isEmpty(personnum)){//人数回调
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
						tableSeach();
					}
				}

				return false;
			}
			
		});
		
		datePicker_M.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// At the last index, the middle picker steps back one day. Indices from 3 to
					// size-2 are left unchanged.
					if (currentPosition<3) {
						currentPosition = 1;
						handler.sendEmptyMessage(3);
					}else if (currentPosition == daysMap.get("date").size()-1) {
						currentPosition--;
						handler.sendEmptyMessage(2);
					}
					
					//明天分析
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("明天","10202");
									
						}
					});
					
					if(!TextUtils.isEmpty(personnum)){//人数回调
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
						tableSeach();
					}
				}
				return false;
			}
		});
		
		datePicker_R.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// With 10 dates: from a fixed slot this goes to 2. Indices 3 to 7 step forward
					// by one, sending message 2. At 8 it moves to the last index, 9, and sends
					// message 3. At 9 nothing changes.
					if (currentPosition<3) {
						currentPosition = 2;
						handler.sendEmptyMessage(3);
					}else if(currentPosition>=3 && currentPosition< daysMap.get("date").size()-1-1){
						currentPosition++;
						handler.sendEmptyMessage(2);
					}else if (currentPosition == daysMap.get("date").size()-1-1) {
						currentPosition =daysMap.get("date").size()-1;
						handler.sendEmptyMessage(3);
					}
					
					//后天分析
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("后天","10203");
						}
					});		
					if(!TextUtils.isEmpty(personnum)){//人数回调
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
						tableSeach();
					}
				}
				return false;
			}
		});
		
		/**人数输入完成后查询餐桌**/
		btn_person.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the search key is consumed, by returning true. The keyboard is hidden
				// first, then the table query runs. Other editor actions keep their default
				// handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){//点搜索键
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);   
					if (imm.isActive()) {  
			            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);    
			        } 
					HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
					flag = true;
				}
				return flag;
			}
		
		});
		
		//自动填入姓名和电话号码
		if(PublicDataTool.hasLogin && PublicDataTool.userForm != null){
			// A logged-in user's details prefill the form. The real name is preferred over the
			// nickname. Sex 0 selects male and 1 female; any other value leaves et_sex unset.
			if(PublicDataTool.userForm.getMobile() != null && ! TextUtils.isEmpty(PublicDataTool.userForm.getMobile())){
				et_mobileNo.setText(PublicDataTool.userForm.getMobile());
			}

			if(!TextUtils.isEmpty(PublicDataTool.userForm.getRealname())){
				et_name.setText(PublicDataTool.userForm.getRealname());
			}else if(!TextUtils.isEmpty(PublicDataTool.userForm.getNickname())){
				et_name.setText(PublicDataTool.userForm.getNickname());
			}
			if(PublicDataTool.userForm.getSex() == 0){
				radioMale.setChecked(true);
				et_sex = "0";
			}else if(PublicDataTool.userForm.getSex() == 1){
				radioFemale.setChecked(true);
				et_sex = "1";
			}
		}
		// Runs the phone check even when no mobile number was prefilled. A prefilled number has
		// already triggered it through the watcher above.
		checkPhoneNumber();
		// This listener is attached after the prefill, so the prefilled selection sends no
		// analytics event.
		radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radioMale){
					ThreadManager.getInstance().exe(new Runnable() {
						
						@Override
						public void run() {
							userButtonAnalysis("先生","10208");
						}
					});
					radioMale.setChecked(true);
					et_sex = "0";
				}
				else if(checkedId == R.id.radioFemale ){
					ThreadManager.getInstance().exe(new Runnable() {
						
						@Override
						public void run() {
							userButtonAnalysis("女士","10209");
						}
					});
					radioFemale.setChecked(true);
					et_sex = "1";
				}
			}
		});
		
		/**餐桌类型**/
		radioGroupTableType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radiotable2){
					
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("大厅","1020715");
						}
					});
					radioTableType2.setChecked(true);
					provinceIndex = 0 ;
					Log.println(Log.ASSERT, "radiotable2", "选择大厅");
					// isOpenSelectSeat must be set before the hall is chosen. Only "1" opens seat
					// selection; otherwise the selection layout is hidden.
					if(isOpenSelectSeat.equals("1")){
						showOrderSeat();
					}else{
						rl_oderseat_type.setVisibility(View.GONE);
					}
				}else if(checkedId == R.id.radiotable1){
					
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("包间","1020716");				
						}
					});
					Log.println(Log.ASSERT, "radiotable1", "选择包间");
					radioTableType1.setChecked(true);
					provinceIndex = 1 ;
					rl_oderseat_type.setVisibility(View.GONE);
				}
				// Any change of table type clears the chosen table number.
				cleanTableNum();
			}
		});
	}
	/**
	 * 切换餐桌查询显示控件
	 */
	private void showButtonGroup(int flag){
		if(flag == 1){
				/**餐桌已满**/
				btn_confirm.setVisibility(View.GONE);
				tv_no_tabel.setVisibility(View.VISIBLE);
				
				btn_more.setVisibility(View.VISIBLE);
				btn_more.setBackgroundResource(R.drawable.btn_bg_shi);
				btn_more.setTextColor(Color.WHITE);
				btn_more.setPadding(10, 10, 10, 10);
				btn_more.setFocusable(true);
				btn_more.requestFocus();
				
				btn_paihao.setVisibility(View.GONE);
				tv_no_tabel.setText("您选择的餐桌已经被别人抢完啦，您可以选择其他方式");
			
		}else if(flag == 2){
			
			   btn_confirm.setVisibility(View.GONE);
			   btn_only_seat.setVisibility(View.GONE);
			   btn_seat_dinner.setVisibility(View.GONE);
				
				/**预定排号**/
				tv_no_tabel.setVisibility(View.VISIBLE);
				btn_more.setVisibility(View.VISIBLE);
				btn_more.setBackgroundResource(R.drawable.btn_bg_kong);
				btn_more.setTextColor(Color.RED);
				btn_more.setPadding(10, 10, 10, 10);
				
				
				btn_paihao.setVisibility(View.VISIBLE);
				
				btn_paihao.setBackgroundResource(R.drawable.btn_bg_shi);
				btn_paihao.setTextColor(Color.WHITE);
				btn_paihao.setPadding(10, 10, 10, 10);
				btn_paihao.setFocusable(true);
				btn_paihao.requestFocus();
				
				tv_no_tabel.setText("您选择的餐桌已经被别人抢完啦，赶紧排队去吧！");
			
			  
		}else if(flag == 3){
			/**默认显示**/
			tv_no_tabel.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			tv_no_tabel.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			btn_seat_dinner.setVisibility(View.GONE);
			btn_only_seat.setVisibility(View.GONE);
		}else if(flag == 4){
			
			/**查询成功**/
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			
			btn_confirm.setVisibility(View.GONE);
			
			btn_seat_dinner.setVisibility(View.VISIBLE);
			btn_seat_dinner.setPadding(10, 10, 10, 10);
			
			btn_only_seat.setVisibility(View.VISIBLE);
			btn_only_seat.setPadding(10, 10, 10, 10);
			
			tv_no_tabel.setVisibility(View.GONE);
			// The text is set while the view stays hidden, so it only appears if a later state
			// shows tv_no_tabel without replacing the text.
			tv_no_tabel.setText("你可以在线订座也可以在线订座点餐!");
		} else if (flag == 5) {
			/**餐桌已满**/
			tv_no_tabel.setVisibility(View.VISIBLE);
			tv_no_tabel
					.setText("您选择的餐桌已经被别人抢完啦，您可以选择其他方式");
			btn_more.setVisibility(View.VISIBLE);
			btn_more.setBackgroundResource(R.drawable.btn_bg_shi);
			btn_more.setTextColor(Color.WHITE);
			btn_confirm.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			btn_seat_dinner.setVisibility(View.GONE);
			btn_only_seat.setVisibility(View.GONE);
		}else if(flag == 6){
			
			/**只显示在线订座**/
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			
			btn_seat_dinner.setVisibility(View.GONE);
			btn_seat_dinner.setPadding(10, 10, 10, 10);
			
			btn_only_seat.setVisibility(View.VISIBLE);
			btn_only_seat.setPadding(10, 10, 10, 10);
			
			tv_no_tabel.setVisibility(View.VISIBLE);
			tv_no_tabel.setText("你现在可以在线订座 !");	
			
		}else if(flag == 7){
			
			/**只显示在线订座点餐**/
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			
			btn_confirm.setVisibility(View.GONE);
			
			btn_seat_dinner.setVisibility(View.VISIBLE);
			btn_seat_dinner.setPadding(10, 10, 10, 10);
			
			btn_only_seat.setVisibility(View.GONE);
			btn_only_seat.setPadding(10, 10, 10, 10);
			
			tv_no_tabel.setVisibility(View.VISIBLE);
			tv_no_tabel.setText("你现在可以在线订座点餐!");	
			
		}
	
	} 
	/**
	 * 设置语音显示业务
	 * 语音接收按钮
	 * 语音识别结果修改按钮
	 * 语音识别结果更多方式、排号、查询其他方式按钮
	 * 语音识别结果+提示文字
	 * 语音识别点击确定按钮
	 */
	private void showVoiceButtonGroup(int flag){
		/**默认控件显示(确定显示)**/
		if(flag == 0){
			btn_voice_result_handModify.setVisibility(View.VISIBLE);
			tv_voice_no_tabel.setVisibility(View.GONE);
			
			btn_voice_result_ok.setVisibility(View.VISIBLE);
			btn_voice_result_ok.setFocusable(true);
			// Focusable in touch mode is needed for requestFocus to succeed while the user is
			// touching the screen. Without it the confirm button would not take focus after a
			// voice result.
			btn_voice_result_ok.setFocusableInTouchMode(true);
			btn_voice_result_ok.requestFocus();
			btn_voice_result_ok.requestFocusFromTouch();
			btn_voice_result_paihao.setVisibility(View.GONE);
			btn_voice_result_more.setVisibility(View.GONE);
			/**更多方式**/
		}else if(flag == 1){
			btn_voice_result_handModify.setVisibility(View.VISIBLE);
			tv_voice_no_tabel.setVisibility(View.VISIBLE);
			btn_voice_result_ok.setVisibility(View.GONE);
			
			btn_voice_result_paihao.setVisibility(View.GONE);
			btn_voice_result_more.setVisibility(View.VISIBLE);
			btn_voice_result_more.setFocusable(true);
			btn_voice_result_more.requestFocus();
			tv_voice_no_tabel.setText(getResources().getString(R.string.text_voice_more));
			
		}else if(flag == 2){
			btn_voice_result_handModify.setVisibility(View.VISIBLE);
			tv_voice_no_tabel.setVisibility(View.VISIBLE);
			btn_voice_result_ok.setVisibility(View.GONE);
			/**排號**/
			btn_voice_result_paihao.setVisibility(View.VISIBLE);
			btn_voice_result_paihao.setFocusable(true);
			btn_voice_result_paihao.requestFocus();
			btn_voice_result_more.setVisibility(View.GONE);
			tv_voice_no_tabel.setText(getResources().getString(R.string.text_voice_paihao));
		}else if(flag == 3){
			/**初始化显示**/
			btn_voice_result_handModify.setVisibility(View.GONE);
			tv_voice_no_tabel.setVisibility(View.GONE);
			btn_voice_result_ok.setVisibility(View.GONE);
			btn_voice_result_paihao.setVisibility(View.GONE);
			btn_voice_result_more.setVisibility(View.GONE);
		}
	}
}
