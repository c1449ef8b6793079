/*
 * Loads service questions for a booked store from the server, shows each one as views chosen by
 * its type, and records the user's answers in the static PersonalizedBean. When an order id is
 * present, confirming uploads those answers. Every request goes through the loader:
 * doInBackgrounds builds an XML body for each load code and posts it, and doInUIs parses the
 * returned stream, then builds the question views or starts the next request. The static
 * personalizedBean, oldpara and userRecommendFood outlive a single screen, so a revisit with the
 * same four request parameters rebuilds the cached questions instead of reloading them. After a
 * submit, control moves on to order detail, complaint/praise or registration reminder, depending
 * on login state and server replies.
 */
package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.activity.userCenter.RegistrationReminderActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PersonalizedBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPersonalizedListActivity extends HDLRootActivity {
	/**
	 * Load codes that route the shared doInBackgrounds and doInUIs switches; they must stay
	 * distinct from each other and from LOAD_SHOPID below.
	 */
	private static final int GETPERSONALIZEDSERVICE = 1;
	private static final int DOPERSONALSERVICE = 2;
	private static final int ISREGISTER = 7;

	/**
	 * Width of one row of answer cells; both choice layouts split answers into rows of this many,
	 * so 7 answers give rows of 3, 3 and 1.
	 */
	private final int CHOICEBUTTONNUM = 3;// 一行显示3个选项
	private LayoutInflater mInflater;
	private String answerXmlStr;
	private HDLApplication myApp;
	/**
	 * Shared across instances. A successful question load replaces it, addRecommendFood reads its
	 * recommended dishes, and the submit request stamps the order id into it before building the
	 * upload body.
	 */
	public static PersonalizedBean personalizedBean = null;// 个性化信息
	private String storeId;
	private String isRooms;
	private String isOrder;
	private String haveWine;
	private TextView text_info;
	private LinearLayout submit_lly;
	private Button btn_true, btn_cancel;
	private EditText btnedittex;
	private ScrollView scroll;
	private String orderId;
	/**
	 * Rebuilt by addRecommendFood just before leaving for a basket screen, and handed back to the
	 * cached bean through refreshDishesAnswers each time getInitData runs.
	 */
	public static ArrayList<FoodTypeBean> userRecommendFood = new ArrayList<FoodTypeBean>();// 用户选择的推荐菜列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("个性化服务");
		if (PublicDataTool.hasLogin) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myApp = (HDLApplication) getApplication();

		// Only for the "2" value of this extra is oldMoney seeded from the application's max money
		// here; onResume recomputes it anyway.
		if (getIntent().getStringExtra("liucheng") != null &&
				getIntent().getStringExtra("liucheng").equals("2")) {
			oldMoney = myApp.getMaxmoney();
		}

		submit_lly = (LinearLayout) findViewById(R.id.submit_lly);
		btn_true = (Button) findViewById(R.id.btn_true);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		submit_lly.setOnClickListener(this);
		btn_true.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		lltQuestions = (LinearLayout) findViewById(R.id.lly_personal_questions);

		// When this starts a network load it sets isLoadingQuestion, so the onResume that follows
		// does not call it a second time.
		getInitData();
	}

	@Override
	protected void onResume() {
		hdlLoad.setListener(this);
		// Skipped while a question load is pending; otherwise it re-runs so that cached answers
		// and any parameter changes made on other screens are picked up.
		if (!isLoadingQuestion)
			getInitData();

		// addedMoney holds the price changes from number inputs on this screen, so they are
		// re-applied on top of the application's current max money.
		oldMoney = myApp.getMaxmoney() + addedMoney;
		super.onResume();
		String prePageCode = "";

		if(!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}

		UserBehaviorAnalysis.userStartPageAnalysis(this,
				"103", getClass().getSimpleName(),
				"个性化服务",prePageCode);
		// Pushes the page code only when it is not already on top, so repeated resumes do not
		// stack duplicates.
		if(!TextUtils.equals("103",prePageCode))
			HDLApplication.pageStack.push("103");

		MyMobclickAgent.onEvent(this, "NewPersonalizedList");
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserBehaviorAnalysis.userEndPageAnalysis(this,
				"103", getClass().getSimpleName(),
				"个性化服务");
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * 获取初始化数据
	 */
	public void getInitData() {
		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
		storeId = shareData.getString("shopid", "");
		isRooms = shareData.getString("isRooms", "0");
		isOrder = shareData.getString("isOrder", "0");
		String shopName = shareData.getString("shopName", "");
		// Hyphens in the stored time become colons for display, for example "18-30" becomes
		// "18:30".
		String queryTime = shareData.getString("queryTime", "").replace("-", ":");
		String queryDate = shareData.getString("queryDate", "");
		String personnum = shareData.getString("personnum", "");

		text_info = (TextView) findViewById(R.id.text_info);
		// The img src in the HTML below is the decimal resource id of R.drawable.yuyue, so parsing
		// it as an int yields that drawable, which is drawn at 40 by 40 pixels.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				drawable = (Drawable) getResources().getDrawable(Integer.parseInt(source));
				drawable.setBounds(0, 0, 40, 40);
				return drawable;
			}
		};

		text_info.setText(Html.fromHtml("<img src=\"" + R.drawable.yuyue + "\"" + ">" + "尊敬的客户，您好！您已成功预订了鼎香阁的" + shopName
				+ queryDate + " " + queryTime + "（时间）的" + personnum + "人的餐位。如您延迟到店，请提前与门店联系，逾期餐位将自动取消。", imgGetter, null));

		// The booking banner shows only when the extra carries exactly this value, and is hidden
		// otherwise.
		if ("showsuccess".equals(getIntent().getStringExtra("showsuccess"))) {
			text_info.setVisibility(View.VISIBLE);
		} else {
			text_info.setVisibility(View.GONE);
		}
		// For the "1" value the wine flag comes from the "reddrink" preference, which defaults to
		// "-1"; for all other values it is derived from the drink list; an empty result is then
		// forced to "0".
		if(getIntent().getStringExtra("liucheng")!=null&&
				getIntent().getStringExtra("liucheng").equals("1")){
			haveWine=sp.getString("reddrink", "-1");
		}else{
			haveWine = getHongJiu();
		}
		if(TextUtils.isEmpty(haveWine)){
			haveWine = "0";
		}

		// Snapshot of the four request parameters, compared below with the static oldpara to
		// decide whether the cached questions can be reused.
		newpara = new PersonQuestionPara();
		newpara.storeId = storeId;
		newpara.isRooms = isRooms;
		newpara.isOrder = isOrder;
		newpara.haveWine = haveWine;

		// A non-empty order id means answers are uploaded on confirm, the back key is swallowed in
		// dispatchKeyEvent, and the left button is hidden.
		orderId = getIntent().getStringExtra("orderid");
		if(!TextUtils.isEmpty(orderId))
			hideLeftButton();

		if(NewPersonalizedListActivity.personalizedBean != null)
			NewPersonalizedListActivity.personalizedBean.refreshDishesAnswers(userRecommendFood);

		// Cache hit only when all four parameters match and a bean exists. Otherwise oldpara is
		// set before the load, and doInUIs resets it to null on failure so that the next call
		// reloads.
		if (newpara.equals(oldpara) && personalizedBean != null) {
			initQuestions(personalizedBean);
		} else {
			oldpara = newpara;
			isLoadingQuestion = true;
			hdlLoad.load(this, true, GETPERSONALIZEDSERVICE);
		}
	}

	/**
	 * Returns "1" at the first drink entry whose parsed count is above zero and whose type name
	 * contains the literal; otherwise "0". For counts "0" and "2", with only the second name
	 * matching, the result is "1".
	 */
	private String getHongJiu() {
		String back = "0";
		if (JiuShuiListActivity.userDrinkList != null) {
			for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
				if (Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum()) > 0
						&& JiuShuiListActivity.userDrinkList.get(i).getTypename().contains("红酒")) {
					back = "1";
					break;
				}
			}
		}
		return back;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		case R.id.rightButton:
			// Opens the online service screen for the stored shop id and shop name.
			PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			break;

		case R.id.btn_cancel:
			// The analytics post runs on the thread manager because it is a blocking network call.
			// Cancel posts its own event and then falls into the confirm case, so both events are
			// sent for cancel.
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("忽略", "10320");
				}
			});
			// 继续执行与“选好了”相同的提交流程
		case R.id.btn_true:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("选好了", "10321");
				}
			});
			// Without an order id there is nothing to upload and the screen just closes. With one,
			// the submit request's handler in doInUIs chains on through checkLogin.
			if (TextUtils.isEmpty(orderId))
				NewPersonalizedListActivity.this.finish();
			else
				HDLload.getInstance(this).load(this, true, DOPERSONALSERVICE);
			break;

		default:
			break;
		}
	}

	/**
	 * 添加推荐菜
	 */
	private void addRecommendFood() {
		// Copies id, name, count and price of each recommended dish into new beans in the static
		// list, clearing the old entries first. The list is left untouched when the bean or its
		// dish list is null.
		List<FoodTypeBean> dishes = null;
		if (NewPersonalizedListActivity.personalizedBean != null)
			dishes = NewPersonalizedListActivity.personalizedBean.getRecommendDishesList();
		if (NewPersonalizedListActivity.personalizedBean == null || dishes == null)
			return;
		if (NewPersonalizedListActivity.userRecommendFood != null)
			NewPersonalizedListActivity.userRecommendFood.clear();
		for (int i = 0; i < dishes.size(); i++) {
			FoodTypeBean bean = new FoodTypeBean();
			bean.setMenuId(dishes.get(i).getMenuId());
			bean.setMenuName(dishes.get(i).getMenuName());
			bean.setMenuNum(dishes.get(i).getMenuNum());
			bean.setMenuPrice(dishes.get(i).getMenuPrice());
			NewPersonalizedListActivity.userRecommendFood.add(bean);
		}
	}

	/**
	 * lltQuestions is the container that initQuestions rebuilds. oldpara is static and records the
	 * parameters of the last requested question load. newpara is this call's snapshot.
	 */
	private LinearLayout lltQuestions;
	static PersonQuestionPara oldpara = null;
	private PersonQuestionPara newpara = null;

	/**
	 * Value holder for the four question-request parameters. The defaults are non-null so equals
	 * can compare the fields directly.
	 */
	class PersonQuestionPara {
		String storeId = "";
		String isRooms = "0";
		String isOrder = "0";
		String haveWine = "0";

		/**
		 * True only when o is a PersonQuestionPara and all four strings match; null or any other
		 * type gives false.
		 */
		public boolean equals(Object o) {
			boolean eq = false;
			if (o != null && o instanceof PersonQuestionPara) {
				PersonQuestionPara curp = (PersonQuestionPara) o;
				if (storeId.equals(curp.storeId) && isRooms.equals(curp.isRooms) && isOrder.equals(curp.isOrder) && haveWine.equals(curp.haveWine)) {
					eq = true;
				}
			}
			return eq;
		}
	}

	/**
	 * 个性化问题解析
	 * 
	 * @param bean
	 */
	private void initQuestions(PersonalizedBean bean) {
		// Clears old views before adding one inflated item per question. The item is tagged with
		// its index, and only the answer section for its type is made visible.
		lltQuestions.removeAllViews();
		lltQuestions.setVisibility(View.VISIBLE);
		PersonalizedBean question;
		int size = bean.getQuestionsList().size();
		for (int i = 0; i < size; i++) {
			question = (PersonalizedBean) bean.getQuestionsList().get(i);// 获取问题
			// 根据问题类型加载布局
			View view = getLayoutInflater().inflate(R.layout.personaluzed_list_item, null);// 问题部分
			view.setTag(i);
			LinearLayout lltQuestion = (LinearLayout) view.findViewById(R.id.llt_question);// 问题部分
			LinearLayout lltAnswer0 = (LinearLayout) view.findViewById(R.id.llt_answer0);// 答案部分(单选)
			LinearLayout lltAnswer1 = (LinearLayout) view.findViewById(R.id.llt_answer1);// 答案部分(多选)
			LinearLayout lltAnswer2 = (LinearLayout) view.findViewById(R.id.llt_answer2);// 答案部分(祝福语输入)
			LinearLayout lltAnswer3 = (LinearLayout) view.findViewById(R.id.llt_answer3);// 答案部分(数字输入)
			LinearLayout lltAnswer4 = (LinearLayout) view.findViewById(R.id.llt_answer4);// 答案部分(外链)

			// Type "3" items get no question text, and their answer sections all stay hidden even
			// though initForNumberInput still wires their buttons. Unknown types show the text
			// with no answers.
			if (!"3".equals(question.getQuestionsType())) {
				TextView tvQuestion = (TextView) view.findViewById(R.id.tv_question);// 问题内容
				tvQuestion.setBackgroundResource(R.drawable.personalized_03);
				tvQuestion.setText(question.getName());
			}
			if ("0".equals(question.getQuestionsType())) { // 单选
				lltAnswer0.setVisibility(View.VISIBLE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForSingleChoice(lltQuestion, lltAnswer0, question);
			} else if ("1".equals(question.getQuestionsType())) { // 多选
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.VISIBLE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForMutipleChoice(lltQuestion, lltAnswer1, question);
			} else if ("2".equals(question.getQuestionsType())) { // 祝福语输入
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.VISIBLE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForBlessingInput(lltQuestion, lltAnswer2, question);
			} else if ("3".equals(question.getQuestionsType())) { // 数字输入
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForNumberInput(lltQuestion, lltAnswer3, question);
			} else if ("4".equals(question.getQuestionsType())) { // 推荐链接
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.VISIBLE);
				initForLink(lltQuestion, lltAnswer4, question);
			} else {
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
			}

			// Each question item fills the width and gets a 10 pixel bottom margin.
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.setMargins(0, 0, 0, 10);
			lltQuestions.addView(view, lps);

		}
	}

	/**
	 * Single-choice answers are spread over several horizontal RadioGroups, one per row, and each
	 * group is exclusive only within itself. On a check in row rg0, the listener finds every
	 * previously selected answer by tag under the outer group rg and clears its row if that row is
	 * not rg0. This gives one choice across all rows, after which the new answer is recorded with
	 * selOneAnswer.
	 */
	public void AddRadioGroupListener(final RadioGroup rg, final RadioGroup rg0, final PersonalizedBean bean, final View qview) {
		rg0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck on another row calls that row's listener with id -1; findViewById
				// returns null for it, so that call does nothing.
				RadioButton radio = (RadioButton) group.findViewById(checkedId);
				if (radio != null) {
					boolean isSel = radio.isChecked();
					String id = (String) radio.getTag();
					if (isSel) { // 选择
						if (bean.getSelAnswers() != null) {
							for (int i = 0; i < bean.getSelAnswers().size(); i++) {
								PersonalizedBean answer = (PersonalizedBean) bean.getSelAnswers().get(i);
								RadioButton radio0 = (RadioButton) rg.findViewWithTag(answer.getAnswerId());
								RadioGroup vp = (RadioGroup) radio0.getParent();
								if (vp != rg0) {
									vp.clearCheck();
								}
							}
						}
						bean.selOneAnswer(id);
						if (bean.isClickflag())
							SetBackgroundForSel(qview);

					} else { // 取消选择
						bean.unSelOneAnswer(id);
					}
				}
			}

		});
	}

	private void SetBackgroundForSel(View qview) {
	}

	private void SetBackgroundForUnsel(View qview) {
	}

	/**
	 * 初始化单选答案
	 * 
	 * @param qview
	 * @param view
	 * @param bean
	 */
	public void initForSingleChoice(final View qview, ViewGroup view, final PersonalizedBean bean) {
		// Returns without building anything when there are no answers or the layout lacks
		// rg_answer.
		if (bean.getAnswersList() == null || bean.getAnswersList().size() == 0)
			return;

		RadioGroup rgAnswer = (RadioGroup) view.findViewById(R.id.rg_answer);// 答案的布局项
		if (rgAnswer == null)
			return;

		RadioButton radio;
		int line = 0;
		int index = 0;
		RadioGroup rgAnswer0 = new RadioGroup(this);
		rgAnswer0.setOrientation(LinearLayout.HORIZONTAL);
		rgAnswer0.setTag(bean.getQuestionId() + "rg0");
		// Each row spans the width. Buttons use zero width and weight 1 so the cells in a row
		// share it equally.
		RadioGroup.LayoutParams lps = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);// 后一个参数应指定rg中radio的高度
		RadioGroup.LayoutParams lps0 = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);// 后一个参数应指定rg中radio的高度
		lps0.setMargins(20, 10, 20, 20);

		rgAnswer.addView(rgAnswer0, lps);
		// The listener is attached to the first row before its buttons are added, so the restore
		// step at the end fires it and re-records the saved selection.
		AddRadioGroupListener(rgAnswer, rgAnswer0, bean, qview);

		for (int i = 0; i < bean.getAnswersList().size(); i++) {
			radio = (RadioButton) mInflater.inflate(R.layout.personalezed_radiogrup_item, null);
			radio.setText(((PersonalizedBean) bean.getAnswersList().get(i)).getAnswerInfo());
			radio.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
			radio.setTag(((PersonalizedBean) bean.getAnswersList().get(i)).getAnswerId());
			// index counts the buttons in the current row. With 5 answers the first row takes 3;
			// the 4th starts row 1 with index reset to 1, and the 5th makes index 2.
			if (index < CHOICEBUTTONNUM) {
				rgAnswer0.addView(radio, lps0);
				index++;
			} else {
				line++;
				rgAnswer0 = new RadioGroup(this);
				rgAnswer0.setOrientation(LinearLayout.HORIZONTAL);
				// Row tags are the question id plus "rg" plus the row number, so every row of a
				// question has a distinct tag.
				rgAnswer0.setTag(bean.getQuestionId() + "rg" + line);
				rgAnswer.addView(rgAnswer0, lps);
				index = 1;
				rgAnswer0.addView(radio, lps0);
				AddRadioGroupListener(rgAnswer, rgAnswer0, bean, qview);
			}
		}
		// Pads the last row with invisible, untagged buttons so its cells keep a third of the
		// width each; with the 5 answers above that is one filler, and none when the row is full.
		for (int i = 0; i < CHOICEBUTTONNUM - index; i++) {
			radio = (RadioButton) mInflater.inflate(R.layout.personalezed_radiogrup_item, null);
			radio.setText("");
			radio.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
			radio.setVisibility(View.INVISIBLE);
			rgAnswer0.addView(radio, lps0);
		}
		// 设置已经选择的选项
		for (int i = 0; i < bean.getAnswersList().size(); i++) {
			// Checks only the first answer marked selected; this goes through the row listener and
			// so also updates the bean.
			if (((PersonalizedBean) bean.getAnswersList().get(i)).isSel()) {
				((RadioButton) rgAnswer.findViewWithTag(((PersonalizedBean) bean.getAnswersList().get(i)).getAnswerId())).setChecked(true);
				break;
			}
		}
	}

	/**
	 * 初始化多选答案
	 * 
	 * @param qview
	 * @param view
	 * @param bean
	 */
	void initForMutipleChoice(final View qview, ViewGroup view, final PersonalizedBean bean) {
		if (bean.getAnswersList() == null || bean.getAnswersList().size() == 0)
			return;
		// Ceiling division gives the number of rows: 7 answers give (7 + 2) / 3 = 3 rows, holding
		// answers 0-2, 3-5 and 6.
		int line = (bean.getAnswersList().size() + CHOICEBUTTONNUM - 1) / CHOICEBUTTONNUM;
		for (int i = 0; i < line; i++) {
			LinearLayout ll_item = new LinearLayout(this);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			ll_item.setOrientation(LinearLayout.HORIZONTAL);
			ll_item.setPadding(5, 10, 5, 0);
			for (int j = i * CHOICEBUTTONNUM; j < (i + 1) * CHOICEBUTTONNUM && j < bean.getAnswersList().size(); j++) {
				final CheckBox chk = new CheckBox(this);
				chk.setButtonDrawable(R.drawable.btn_person_chkboxsel);
				chk.setText(((PersonalizedBean) bean.getAnswersList().get(j)).getAnswerInfo());
				// The saved state is applied before the listener is attached, so restoring a
				// checked box does not call selOneAnswer again.
				chk.setChecked(((PersonalizedBean) bean.getAnswersList().get(j)).isSel());
				chk.setTextColor(getResources().getColor(R.color.black));
				chk.setTextSize(18);
				chk.setHeight(50);
				chk.setCompoundDrawablePadding(15);// 设置图片和text之间的间距
				chk.setTag(((PersonalizedBean) bean.getAnswersList().get(j)).getAnswerId());
				chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The tag is the answer id, so each toggle adds or removes exactly that
						// answer in the bean.
						String id = (String) buttonView.getTag();
						if (isChecked) { // 选择
							bean.selOneAnswer(id);
							if (bean.isClickflag())
								SetBackgroundForSel(qview);
						} else { // 取消选择
							bean.unSelOneAnswer(id);
							if (!bean.isClickflag())
								SetBackgroundForUnsel(qview);
						}
					}
				});
				ll_item.addView(chk, llp0);
			}
			view.addView(ll_item, llp);
		}
	}

	/**
	 * 初始化给寿星公或者寿星婆说祝福，用EditText输入
	 * 
	 * @param qview
	 * @param view
	 * @param bean
	 */
	void initForBlessingInput(final View qview, ViewGroup view, final PersonalizedBean bean) {
		EditText et_blessing = (EditText) view.findViewById(R.id.btn_blessing);
		if (et_blessing == null)
			return;
		// Saved words are filled in before the watcher is added, so restoring them does not fire
		// afterTextChanged.
		et_blessing.setText(bean.getBlessingWords());
		et_blessing.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the stored copy is cleaned; the visible text stays as typed. Input is first
				// cut to 500 characters and then angle brackets are removed, so "  <hi>" is stored
				// as "  hi" and marks the question answered, while whitespace-only input stores an
				// empty string and clears the flag.
				String buf = s.toString();
				if (buf.length() > 500)
					buf = buf.substring(0, 500);
				buf = buf.replace("<", "").replace(">", ""); // 过滤特殊字符
				if (TextUtils.isEmpty(buf.trim())) {
					bean.setBlessingWords("");
					bean.setClickflag(false);
					SetBackgroundForUnsel(qview);
				} else {
					bean.setBlessingWords(buf);
					bean.setClickflag(true);
					SetBackgroundForSel(qview);
				}
			}
		});
	}

	/**
	 * 初始化外链
	 * 
	 * @param qview
	 * @param view
	 * @param bean
	 */
	void initForLink(final View qview, ViewGroup view, final PersonalizedBean bean) {
		Button btn_link = (Button) view.findViewById(R.id.btn_answer_link);
		if (btn_link == null)
			return;
		btn_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The question counts as answered as soon as the link is tapped, before the
				// browser opens.
				bean.setClickflag(true);
				SetBackgroundForSel(qview);
				Uri content_url;
				// If parsing the bean's URL throws, a fixed default address is opened instead.
				try {
					content_url = Uri.parse(bean.getUrl());
				} catch (Exception e) {
					content_url = Uri.parse("http://m.hotpot.example");
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化数字输入（加减数量）
	 * 
	 * @param qview
	 * @param view
	 * @param bean
	 */
	void initForNumberInput(final View qview, ViewGroup view, final PersonalizedBean bean) {
		Button btn_minus, btn_add;
		final Button btn_num;
		final TextView tv_money;
		btn_num = (Button) view.findViewById(R.id.btn_orderNum);
		// An empty count is written back as "0" so that the display and both buttons start from a
		// number.
		if(TextUtils.isEmpty(bean.getIptNumber()))
			bean.setIptNumber("0");
		btn_num.setText(bean.getIptNumber());
		tv_money = (TextView) view.findViewById(R.id.txt_money);
		tv_money.setText(bean.getMoney());
		btn_minus = (Button) view.findViewById(R.id.btn_orderMinus);
		btn_add = (Button) view.findViewById(R.id.btn_orderAdd);
		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count that fails to parse is treated as 0. At 0 or below only the display is
				// reset to "0", and the bean and all totals stay unchanged.
				String curnum = bean.getIptNumber();
				if (!TextUtils.isEmpty(curnum)) {
					int ordernum = 0;
					try {
						ordernum = Integer.parseInt(curnum);
					} catch (NumberFormatException e) {
					}
					if (ordernum <= 0) {
						curnum = "0";
						btn_num.setText(curnum);
					} else {
						ordernum--;
						curnum = "" + ordernum;
						btn_num.setText(curnum);
						bean.setIptNumber(curnum);
						// The shared food counters are lowered only while positive, so they never
						// go below zero here.
						if (GuoDiListActivity.foodNumber > 0)
							GuoDiListActivity.foodNumber--;
						if (FoodListActivity.getFoodNumber() > 0)
							FoodListActivity.setFoodNumber(FoodListActivity
									.getFoodNumber() - 1);
						// The same price is taken off the basket total, oldMoney and addedMoney,
						// so onResume later re-applies the net change; for count "2" at price
						// "12.5", one tap leaves "1" and each total 12.5 lower.
						FoodBasketListActivity.fmoney -= Float.parseFloat(bean
								.getPrice());
						oldMoney -= Float.parseFloat(bean
								.getPrice());
						addedMoney -= Float.parseFloat(bean.getPrice());
						tv_money.setText(bean.getMoney());

						// Reaching zero marks the question as unanswered again.
						if (ordernum == 0) {
							SetBackgroundForUnsel(qview);
							bean.setClickflag(false);
						}
					}
				}
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String curnum = bean.getIptNumber();
				if (TextUtils.isEmpty(curnum)) {
					curnum = "0";
				}
				int ordernum = 0;
				try {
					ordernum = Integer.parseInt(curnum);
				} catch (NumberFormatException e) {
				}
				// The count is capped at 9999, and a toast is shown instead of incrementing.
				if (ordernum >= 9999) {
					Toast.makeText(NewPersonalizedListActivity.this, "已到最大值", Toast.LENGTH_LONG).show();
				} else {
					ordernum++;
					curnum = "" + ordernum;
					btn_num.setText(curnum);
					bean.setIptNumber(curnum);
					// Unlike the minus path, these shared counters are raised without any bound
					// check.
					GuoDiListActivity.foodNumber++;
					FoodListActivity.setFoodNumber(FoodListActivity
							.getFoodNumber() + 1);
					FoodBasketListActivity.fmoney += Float.parseFloat(bean
							.getPrice());
					oldMoney += Float.parseFloat(bean
							.getPrice());
					addedMoney += Float.parseFloat(bean.getPrice());
					tv_money.setText(bean.getMoney());
					if (!bean.isClickflag()) {
						bean.setClickflag(true);
						SetBackgroundForSel(qview);
					}
				}
			}
		});
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// A null result means the request failed. For the question load, the pending flag and
		// oldpara are cleared so that the next getInitData retries instead of reusing the cache.
		if (object == null) {
			showToast("提交失败.");
			if (loadCode == GETPERSONALIZEDSERVICE) {
				isLoadingQuestion = false;
				oldpara = null;
			}
			return;
		}
		String reponseStr;
		PersonalizedBean Bean;
		List<Order> orderList;
		switch (loadCode) {
		case GETPERSONALIZEDSERVICE: {
			isLoadingQuestion = false;
			InputStream is = (InputStream) object;
			try {
				// A break inside these catch blocks leaves the whole switch, so a read or parse
				// failure only shows a toast.
				reponseStr = PellevelTools.inputStreamToString(is);
			} catch (IOException e) {
				e.printStackTrace();
				showToast("提交失败.");
				break;
			}
			try {
				Bean = (PersonalizedBean) XmlParse.XmlParseToBean(reponseStr,
						PersonalizedBean.class);
			} catch (IOException e) {
				showToast("数据错误.");
				break;
			}
			if (Bean == null) {
				showToast("提交失败.");
				break;
			} else if (Bean.getReponseresult() != null
					&& "0".equals(Bean.getReponseresult().getReturncode())) {
				if (Bean.getQuestionsList() != null
						&& Bean.getQuestionsList().size() != 0) {
					if (personalizedBean == null) {
						personalizedBean = Bean;
					} else {
						// When a previous bean exists, it is passed to the new bean's
						// refreshQuestions before the new bean becomes the cached one.
						Bean.refreshQuestions(personalizedBean);
						personalizedBean = Bean;
					}
					initQuestions(personalizedBean);
				} else {
					showToast("无数据");
				}
			} else {
				// Any other return code shows the server's message in a dialog, or a default text
				// when the result block is missing.
				if (Bean.getReponseresult() != null)
					AlertTools.showConfirmAlert(this, "提示", Bean
							.getReponseresult().getReturnmsg());
				else
					AlertTools.showConfirmAlert(this, "提示", "获取失败");
			}

			break;
		}

		case DOPERSONALSERVICE: {
			try {
				InputStream is = (InputStream) object;
				StatusBean sb = (StatusBean) XmlParse.getXmlObject(is,
						StatusBean.class);
				// A success toast shows only for return code "0". The finally block runs
				// checkLogin on every outcome, including exceptions, so the screen always moves on
				// after a submit.
				if ("0".equals(sb.getReturncode())) {
					showToast("提交成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("提交失败");
			} finally {
				checkLogin();
			}
		}
			break;

		case LOAD_SHOPID: {
			InputStream is = (InputStream) object;
			// Orders are read from "order" elements. index is 1 while the first page is handled,
			// because doInBackgrounds increments page before each request, and 0 for later pages.
			orderList = XmlParse.getXmlList(is, Order.class, "order");
			int index = (page == 1 ? 1 : 0);
			// A null list or one with at most one order leads to order detail. A list of up to 20
			// orders leads to complaint/praise.
			if(orderList != null && orderList.size() > 1) {
				if(index == orderList.size())
					startForOrderDetail();
				else if(orderList.size() <= 20) {
					startForComplainPraise();
				} else {
					int type= 0;
					String curstate;
					// For longer lists the first order, from index on, whose state is neither "6"
					// nor "7" opens complaint/praise. If every order is in those states, the next
					// page is requested and this case runs again.
					for (int i = index; i < orderList.size(); i++) {
						curstate = orderList.get(i).getCurstate();
						if (!(curstate.equals("6") ||
								curstate.equals("7"))) {
							type++;
							startForComplainPraise();
							break;
						}
					}
					if (type == 0) {
						HDLload.getInstance(this).load(NewPersonalizedListActivity.this, true, LOAD_SHOPID);
					}
				}
			} else
				startForOrderDetail();
		}
			break;

		case ISREGISTER: {
			String responseStr = null;
			try {
				responseStr = PellevelTools.inputStreamToString((InputStream)object);
			} catch (IOException e) {
				startForOrderDetail();
				e.printStackTrace();
			}
			OrderSeatInfosBean bean = null;
			try {
				bean = XmlParse.XmlParseToBean(responseStr, OrderSeatInfosBean.class);
			} catch (IOException e) {
				startForOrderDetail();
				PellevelTools.writeLog(e);
			}
			// Return code "0" opens the registration reminder. Every other outcome opens order
			// detail.
			if(null != bean && "0".equals(bean.getReponseresult().getReturncode())) {
				startForRegistrationReminder();
			} else if(null != bean && "1".equals(bean.getReponseresult().getReturncode())
					) {
				startForOrderDetail();
			} else {
				startForOrderDetail();
			}
		}
			break;
		}
	}

	/**
	 * Chooses the request that follows a submit: the order list for logged-in users, the
	 * registration check otherwise.
	 */
	private void checkLogin() {
		if (PublicDataTool.hasLogin)
			HDLload.getInstance(this).load(NewPersonalizedListActivity.this, true, LOAD_SHOPID);
		else
			HDLload.getInstance(this).load(NewPersonalizedListActivity.this, true, ISREGISTER);
	}
	private void startForOrderDetail() {
		// Each of these helpers forwards the order id this screen received and then finishes it,
		// so back does not return here.
		Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
		intent.putExtra("fromActivity","OrderListActivity");
		intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(intent);
		NewPersonalizedListActivity.this.finish();
	}

	private void startForComplainPraise() {
		Intent itent = new Intent(this, ComplainPraiseActivity.class);
		// Opens complaint/praise with the praise type set to "3".
		itent.putExtra("praisetype", "3");
		itent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(itent);
		finish();
	}

	private void startForRegistrationReminder() {
		Intent intent = new Intent(this, RegistrationReminderActivity.class);
		intent.putExtra("fromActivity","OrderListActivity");
		intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(intent);
		NewPersonalizedListActivity.this.finish();
	}

	private void startHomeActivity() {
		Intent intent = new Intent(this, OrderDinnerMainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen forward and finishes the
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * oldMoney is the running total shown with the number inputs. addedMoney is the net price
	 * change made on this screen. isLoadingQuestion is set while the question request is pending.
	 * page counts order-list requests; it is raised on each one and never reset in this class.
	 */
	private float oldMoney = 0;
	private float addedMoney = 0;
	private boolean isLoadingQuestion = false;
	private final int LOAD_SHOPID = 6;
	private int page = 0;
	@Override
	public Object doInBackgrounds(int loadCode) {
		// Builds an XML body for each load code and posts it with a "user" header when a logged-in
		// user form exists. It returns the response stream, or whatever the base class returns for
		// codes it does not handle.
		Object is = null;
		String adds;
		String xmlStr = "";

		Map<String, String> head = new HashMap<String, String>();

		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null)
			head.put("user", PublicDataTool.userForm.getUserid());

		switch (loadCode) {
		case GETPERSONALIZEDSERVICE:
			adds = Constant.ADDRESS + "getPersonalizedService3";
			Intent intent = getIntent();
			// Uses the fields set by the last getInitData, so the question request must follow
			// that call.
			xmlStr = "<body><storeid>" + storeId + "</storeid><isRooms>"
					+ isRooms + "</isRooms><isOrder>" + isOrder
					+ "</isOrder><haveRedwine>" + haveWine + "</haveRedwine></body>";
			Log.d("123", xmlStr);
			is = URLConnection.getInputStreamWithHead(this, adds, head, xmlStr);
			break;

		case DOPERSONALSERVICE:
			adds = Constant.ADDRESS + "doPersonalService3";
			// Stamps the order id into the cached bean and uploads its XML. Without a bean, an
			// empty question list is sent with the order id.
			if(personalizedBean != null) {
				personalizedBean.setOrderId(orderId);
				xmlStr = personalizedBean.getUploadXml();
			} else
				xmlStr = "<body><questionList></questionList><orderId>" + orderId + "</orderId></body>";
			is = URLConnection.getInputStreamWithHead(this, adds, head, xmlStr);
			break;

		case LOAD_SHOPID:
			adds = Constant.GET_ORDERLIST;
			// Raised before the body is built, so the first request asks for page 1 in rows of 20.
			page ++;
			xmlStr = "<body><page>"+ String.valueOf(page)+"</page><rows>20</rows></body>";
			is = URLConnection
					.getInputStreamWithHead(this, adds, head, xmlStr);
			break;

		case ISREGISTER:
			adds = Constant.GET_ISREGISTER;
			xmlStr = "<body><mobile>" + myApp.getUserPhone() + "</mobile></body>" ;
			is = URLConnection.getInputStreamWithHead(this, adds, head, xmlStr);
			break;

		default:
			is = super.doInBackgrounds(loadCode);
			break;
		}
		return is;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Code 4 is KeyEvent.KEYCODE_BACK. With an order id, back is consumed and does nothing, so
		// the screen can only be left through its buttons.
		if (keyEvent.getKeyCode() == 4) {
			if(!TextUtils.isEmpty(orderId))
				return true;

			if(getIntent().getStringExtra("liucheng")!=null&&
					getIntent().getStringExtra("liucheng").equals("2")){
				// Both branches save the recommended dishes before leaving, because the basket
				// screens read them from the static list.
				addRecommendFood();
				Intent intent=new Intent(this,BasketListActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
			if(TextUtils.isEmpty(orderId)) {
				addRecommendFood();
				Intent intent = new Intent(this, FoodBasketListActivity.class);
				intent.putExtra("baskettype", "baskettype");
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	/**
	 * Stays 0 until userLoginAnalysis sets it; the durations in the other two analytics methods
	 * are measured from it.
	 */
	private long startAtTime = 0;

	private void userLoginAnalysis() {
		startAtTime = System.currentTimeMillis();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(startAtTime);
		String str = formatter.format(curDate);

		String sexString;
		String pNumber = "";
		if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();

			// Sex is "1" only for a logged-in user whose stored sex is 1, and "0" in every other
			// case.
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		} else {
			sexString = "0";
		}

		// The visit counter is raised and committed before posting, so it counts the visit even if
		// the post fails; failures are only printed.
		Integer inCount = (int)(sp.getLong("NewPersonalizedList", 0) + 1);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("NewPersonalizedList", inCount);
		editor.commit();

		Map<String, String> result = URLConnection.getMapString(this,
				"NewPersonalizedListActivity", "个性化服务", sexString,
				"" + inCount, "" + inCount,
				"103", str.toString(), null, "",
				"", "", "", pNumber,sp.getString("shopid", ""));
		try {
			String info = URLConnection
					.htmlInvokePost(
							result,
							"http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("analysis", "info=" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void userLeaveAnalysis() {
		long time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(time);
		String str = formatter.format(curDate);
		// Sex and phone come from the application object here. The stored count is read without
		// being raised, and the end time and duration fill the slots that the start record leaves
		// empty.
		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();
		String duration = (System.currentTimeMillis() - startAtTime) + "";

		Integer inCount = (int) sp.getLong("NewPersonalizedList", 0);
		Map<String, String> result = URLConnection.getMapString(this,
				"NewPersonalizedListActivity", "个性化服务", sexString,
				"" + inCount, "" + inCount,
				"103", null, str.toString(),
				duration + "", "", "", "", pNumber,sp.getString("shopid", ""));
		try {
			URLConnection
					.htmlInvokePost(
							result,
							"http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void userButtonAnalysis(String buttonName, String lastButtonCode) {
		long time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(time);
		String str = formatter.format(curDate);
		String sexString = "0";

		String pNumber = "";
		// Both the phone and the sex prefer the application's stored values and fall back to the
		// logged-in user form; when neither source is set, the phone stays empty and the sex stays
		// "0".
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

		String duration = (System.currentTimeMillis() - startAtTime) + "";

		// A per-button count is read from preferences and committed before the post, and it is
		// sent together with the button name and code.
		Integer inCount = (int) sp.getLong(
				"NewPersonalizedList" + lastButtonCode, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("NewPersonalizedList_" + lastButtonCode, inCount);
		editor.commit();
		Map<String, String> result = URLConnection.getMapString(this,
				"NewPersonalizedListActivity", "个性化服务", sexString,
				"" + inCount, "" + inCount,
				"103", null, str.toString(),
				duration + "", buttonName, lastButtonCode, "", pNumber,sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(result,
					"http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
