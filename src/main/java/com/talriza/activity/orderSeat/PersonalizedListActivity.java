/*
 * Shows the personalized-service questions that the server returns for the current store and lets
 * the user answer them by single choice, multiple choice, free text, a quantity counter or a link.
 * After that it either moves on to order confirmation or uploads the answers for an existing
 * order. getInitData builds a request key from preferences and the drink list, and it reloads only
 * when that key differs from the static oldpara or no cached bean exists. The static
 * personalizedBean and userRecommendFood carry answers and recommended dishes between screens.
 * Network work runs through doInBackgrounds and doInUIs, keyed by load codes. After an upload, the
 * result chains into an order-list or registration lookup that picks the next screen.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "liucheng" extra chooses the flow: "1" returns to FoodBasketListActivity, and "2" returns to
 * BasketListActivity and carries a money total. A non-empty "orderid" extra turns submit into a
 * server upload and swallows the back key.
 */
public class PersonalizedListActivity extends HDLRootActivity {
	private ScrollView scroll;
	/**
	 * Load codes passed to hdlLoad or HDLload and switched on in both doInBackgrounds and doInUIs;
	 * they must stay distinct from each other and from LOAD_SHOPID.
	 */
	private static final int GETPERSONALIZEDSERVICE = 1;
	private static final int DOPERSONALSERVICE = 2;
	private static final int ISREGISTER = 7;

	private TextView text_info;
	private EditText btnedittex;
	private HDLApplication myApp;
	private String answerXmlStr;
	/**
	 * Static, so answers outlive this activity instance; getInitData reuses it while the request
	 * key is unchanged, and doInUIs merges freshly loaded questions into it through
	 * refreshQuestions.
	 */
	public static PersonalizedBean personalizedBean = null;
	// 提交按钮
	private LinearLayout submit_lly;
	private LinearLayout lltQuestions;
	/**
	 * Number of answer buttons per row in the single and multiple choice layouts.
	 */
	private final int CHOICEBUTTONNUM = 2;
	private final int LOAD_SHOPID = 6;
	private String orderId;
	/**
	 * Static list of recommended dishes, rebuilt by addRecommendFood from personalizedBean and fed
	 * back into the bean by getInitData through refreshDishesAnswers.
	 */
	public static ArrayList<FoodTypeBean> userRecommendFood = new ArrayList<FoodTypeBean>();
	/**
	 * Order-list page counter; doInBackgrounds increments it before each LOAD_SHOPID request, so
	 * the first request asks for page 1.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("个性化服务");
		// The right button opens online service, so it is shown only to logged-in users.
		if (PublicDataTool.hasLogin) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}

		myApp = (HDLApplication) getApplication();

		// In flow "2" the starting total comes from the application-wide max money value.
		if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("2")) {
			oldMoney=myApp.getMaxmoney();
		}

		submit_lly = (LinearLayout) findViewById(R.id.submit_lly);
		submit_lly.setOnClickListener(this);

		lltQuestions = (LinearLayout) findViewById(R.id.lly_personal_questions);
		// Builds or fetches the questions; onResume calls it again unless a fetch is still
		// running.
		getInitData();
	}

	@Override
	protected void onResume() {
		hdlLoad.setListener(this);
		// Skipped while a question fetch is in flight, so coming back to the screen mid-request
		// does not start a second GETPERSONALIZEDSERVICE load.
		if (!isLoadingQuestion) {
			getInitData();
		}

		// Reread on every resume, so a total changed on another screen replaces the value read in
		// onCreate; amounts added here with the quantity buttons are kept on top of it.
		oldMoney=myApp.getMaxmoney()+addedMoney;
		super.onResume();
		MyMobclickAgent.onEvent(this, "PersonalizedList");
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * Request key for the question list. equals compares all four string fields and returns false
	 * for null or any other type, which lets getInitData tell whether the cached personalizedBean
	 * still matches the current store and flags.
	 */
	class PersonQuestionPara {
		String storeId = "";
		String isRooms = "0";
		String isOrder = "0";
		String haveWine = "0";

		@Override
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj != null && obj instanceof PersonQuestionPara) {
				PersonQuestionPara p = (PersonQuestionPara) obj;
				if (storeId.equals(p.storeId) && isRooms.equals(p.isRooms)
						&& isOrder.equals(p.isOrder) && haveWine.equals(p.haveWine)) {
					result = true;
				}
			}
			return result;
		}
	}

	/**
	 * Static key of the last question request; doInUIs nulls it when a question load returns
	 * nothing, so the next getInitData reloads.
	 */
	static PersonQuestionPara oldpara = null;
	private PersonQuestionPara newpara = null;
	/**
	 * Current request parameters, read by doInBackgrounds when it builds the
	 * GETPERSONALIZEDSERVICE body.
	 */
	private String storeId, isOrder, isRooms, haveWine;

	/**
	 * Reads store id and the room and order flags from default preferences, then works out the
	 * red-wine flag and compares the result with oldpara. For example, the same shopid, isRooms,
	 * isOrder and haveWine as last time plus a cached bean rebuilds the views at once; any
	 * difference replaces oldpara and starts a fetch.
	 */
	public void getInitData() {
		SharedPreferences shareData = PreferenceManager
				.getDefaultSharedPreferences(this);
		// 获取全国门店的id
		storeId = shareData.getString("shopid", "");
		isRooms = shareData.getString("isRooms", "0");
		isOrder = shareData.getString("isOrder", "0");
		// 获取用户是否点过含有红酒的酒水
		if (getIntent().getStringExtra("liucheng")!=null &&getIntent().getStringExtra("liucheng").equals("2")) {
			// In flow "2" the flag comes from the "reddrink" key of sp, defaulting to "-1";
			// otherwise it is derived from the current drink list.
			haveWine=sp.getString("reddrink", "-1");
		} else {
			haveWine = getHongJiu();
		}
		
		// An empty flag becomes "0", so the request never sends an empty haveRedwine value.
		if(TextUtils.isEmpty(haveWine)){
			haveWine = "0";
		}
		
		// 判断是否再次加载数据
		newpara = new PersonQuestionPara();
		newpara.storeId = storeId;
		newpara.isRooms = isRooms;
		newpara.isOrder = isOrder;
		newpara.haveWine = haveWine;
		orderId = getIntent().getStringExtra("orderid");
		// When editing an existing order the back button is hidden; dispatchKeyEvent also consumes
		// the back key in this mode.
		if (!TextUtils.isEmpty(orderId)) {
			hideLeftButton();
		}
		
		if (personalizedBean != null){
			// Pushes the current recommended-dish list into the cached bean before the bean is
			// reused or merged.
			personalizedBean.refreshDishesAnswers(userRecommendFood);
		}
		
		// equals is called on newpara, so a null oldpara simply compares unequal and forces a
		// load.
		if ((newpara.equals(oldpara) && personalizedBean != null)) {
			initQuestions(personalizedBean);
		} else {
			oldpara = newpara;
			// Set before the load so onResume does not reload; doInUIs clears it on both success
			// and failure.
			isLoadingQuestion = true;
			hdlLoad.load(this, true, GETPERSONALIZEDSERVICE);
		}
	}

	// 判断是否点了含红酒的酒水
	private String getHongJiu() {
		if (JiuShuiListActivity.userDrinkList != null) {
			for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
				if (Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i)
						.getMenuNum()) > 0
						&& JiuShuiListActivity.userDrinkList.get(i)
								.getTypename().contains("红酒")) {
					return "1";
				}
			}

		}
		return "0";
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Copies the recommended dishes, then returns to the basket screen matching the flow; any
		// other flow does nothing beyond super.onClick.
		case R.id.leftButton:
			if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("1")) {
				addRecommendFood();
				Intent intent = new Intent(PersonalizedListActivity.this,FoodBasketListActivity.class);
				intent.putExtra("baskettype", "baskettype");
				startActivity(intent);
				finish();
			} else if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("2")) {
				addRecommendFood();
				Intent intent = new Intent(PersonalizedListActivity.this,BasketListActivity.class);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.rightButton:
			// 跳转到在线客服
			PublicDataTool.goOnlineService(sp.getString("shopid", ""),
					sp.getString("shopName", ""), this);
			break;
		// Without an order id this opens OrderConfirmActivity directly; with one it uploads
		// through DOPERSONALSERVICE, and navigation waits for doInUIs.
		case R.id.submit_lly: {
			// join answers to string
			// submit
			if (TextUtils.isEmpty(orderId)) {
				if (personalizedBean != null) {
					answerXmlStr = personalizedBean.getAllQuestionAnswerXml();

					// Snapshot the recommended dishes so the confirmation screen sees the current
					// quantities.
					addRecommendFood();

					Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(PersonalizedListActivity.this,
							OrderConfirmActivity.class);
					if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("1")) {
						intent.putExtra("liucheng", "1");
					} else if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("2")) {
						addRecommendFood();
						intent.putExtra("liucheng", "2");
						// fmoney carries oldMoney, which already includes any changes made with
						// the quantity buttons.
						intent.putExtra("fmoney", oldMoney);
					}
					startActivity(intent);

				} else {
					// With no question data, navigation still goes ahead; addRecommendFood leaves
					// userRecommendFood untouched because personalizedBean is null.
					Intent intent = new Intent(PersonalizedListActivity.this,
							OrderConfirmActivity.class);
					if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("1")) {
						intent.putExtra("liucheng", "1");
					} else if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("2")) {
						addRecommendFood();
						intent.putExtra("liucheng", "2");
						intent.putExtra("fmoney", oldMoney);
					}
					startActivity(intent);
				}
			} else {
				// doInUIs reports the upload result and then calls checkLogin to pick the next
				// screen.
				HDLload.getInstance(this).load(this, true,
						DOPERSONALSERVICE);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Replaces userRecommendFood with new FoodTypeBean copies holding the id, name, quantity and
	 * price of each recommended dish. When the bean or its dish list is null, the previous list is
	 * kept.
	 */
	private void addRecommendFood() {
		List<FoodTypeBean> dishes = null;
		if (personalizedBean != null) {
			dishes = personalizedBean.getRecommendDishesList();
		}

		if (personalizedBean != null && dishes != null) {
			if(userRecommendFood!=null){
				// Cleared before copying, so repeated calls (submit in flow "2" calls this twice)
				// do not duplicate entries.
				userRecommendFood.clear();
			}
			
			for (int i = 0; i < dishes.size(); i++) {
				FoodTypeBean item = new FoodTypeBean();
				item.setMenuId(dishes.get(i).getMenuId());
				item.setMenuName(dishes.get(i).getMenuName());
				item.setMenuNum(dishes.get(i).getMenuNum());
				item.setMenuPrice(dishes.get(i).getMenuPrice());
				userRecommendFood.add(item);
			}
		}
	}

	/**
	 * oldMoney is the running total passed on as "fmoney"; addedMoney is the net change made by
	 * the quantity buttons on this screen, which onResume re-adds to the app's max money. For
	 * example, max 100 and two taps of add at price "12.5" give addedMoney 25 and oldMoney 125
	 * after a resume.
	 */
	private float oldMoney=0;
	private float addedMoney=0;

	/**
	 * Drops any existing question views and inflates one item per question. Only the answer
	 * container matching questionsType "0" to "4" is shown, and any other type shows none. Each
	 * item is tagged with its index and added with a 10-pixel bottom margin.
	 */
	private void initQuestions(PersonalizedBean aBean) {
		// dynamic construct personalized questions
		lltQuestions.removeAllViews();
		lltQuestions.setVisibility(View.VISIBLE);
		final int size = aBean.getQuestionsList().size();
		for (int i = 0; i < size; i++) {
			final PersonalizedBean question = (PersonalizedBean) aBean.getQuestionsList().get(i);
			View questionView = getLayoutInflater().inflate(R.layout.personaluzed_list_item, null);
			questionView.setTag(i);
			// Passed to the builders as qview for the selection-background callbacks.
			final LinearLayout lltQuestion = (LinearLayout) questionView.findViewById(R.id.llt_question);
			LinearLayout lltAnswer0 = (LinearLayout) questionView.findViewById(R.id.llt_answer0);
			LinearLayout lltAnswer1 = (LinearLayout) questionView.findViewById(R.id.llt_answer1);
			LinearLayout lltAnswer2 = (LinearLayout) questionView.findViewById(R.id.llt_answer2);
			LinearLayout lltAnswer3 = (LinearLayout) questionView.findViewById(R.id.llt_answer3);
			LinearLayout lltAnswer4 = (LinearLayout) questionView.findViewById(R.id.llt_answer4);
			TextView tvQuestion = (TextView) questionView.findViewById(R.id.tv_question);
			tvQuestion.setBackgroundResource(R.drawable.personalized_03);
			tvQuestion.setText(question.getName());

			if ("0".equals(question.getQuestionsType())) {
				lltAnswer0.setVisibility(View.VISIBLE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForSingleChoice(lltQuestion, lltAnswer0, question);
			} else if ("1".equals(question.getQuestionsType())) {
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.VISIBLE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForMutipleChoice(lltQuestion, lltAnswer1, question);
			} else if ("2".equals(question.getQuestionsType())) {
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.VISIBLE);
				lltAnswer3.setVisibility(View.GONE);
				lltAnswer4.setVisibility(View.GONE);
				initForBlessingInput(lltQuestion, lltAnswer2, question);
			} else if ("3".equals(question.getQuestionsType())) {
				lltAnswer0.setVisibility(View.GONE);
				lltAnswer1.setVisibility(View.GONE);
				lltAnswer2.setVisibility(View.GONE);
				lltAnswer3.setVisibility(View.VISIBLE);
				lltAnswer4.setVisibility(View.GONE);
				initForNumberInput(lltQuestion, lltAnswer3, question);
			} else if ("4".equals(question.getQuestionsType())) {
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

			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.setMargins(0, 0, 0, 10);
			lltQuestions.addView(questionView, lps);
		}
	}

	/**
	 * rg is the outer container holding every row group of one question, and rg0 is a single row.
	 * A RadioGroup enforces exclusivity only among its direct children, so this listener keeps one
	 * choice per question by clearing the other rows, and it records the choice in the bean
	 * through selOneAnswer and unSelOneAnswer.
	 */
	public void AddRadioGroupListener(final RadioGroup rg,RadioGroup rg0, final PersonalizedBean bean,final View qview) {
		rg0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup checkgroup, int checkedId) {
				RadioButton radio = (RadioButton) checkgroup.findViewById(checkedId);
				if (radio != null) {
					boolean isSel = radio.isChecked();
					// The tag holds the answer id set in initForSingleChoice.
					String id = (String) radio.getTag();
					if (isSel) {
						// answers are spread over one RadioGroup per row, so clear the other rows
						if (bean.getSelAnswers() != null) {
							// Looks up each currently selected answer by id across all rows and
							// clears its row unless it is the row that fired. clearCheck reports
							// id -1, for which findViewById returns null, so the cleared row's
							// callback does nothing.
							for (int i = 0; i < bean.getSelAnswers().size(); i++) {
								PersonalizedBean answer = (PersonalizedBean) bean.getSelAnswers().get(i);
								RadioButton radio0 = (RadioButton) rg.findViewWithTag(answer.getAnswerId());
								RadioGroup vp = (RadioGroup) radio0.getParent();
								if (vp != checkgroup) {
									vp.clearCheck();
								}
							}
						}
						bean.selOneAnswer(id);
						if (bean.isClickflag()) {
							SetBackgroundForSel(qview);
						}
					} else {
						bean.unSelOneAnswer(id);
					}
				}
			}
		});
	}

	private void SetBackgroundForSel(View qview) {
	}

	/**
	 * True from the start of a GETPERSONALIZEDSERVICE request until doInUIs handles its result;
	 * onResume checks it.
	 */
	private boolean isLoadingQuestion = false;

	private void SetBackgroundForUnsel(View qview) {
	}

	/**
	 * Returns early when there are no answers. Otherwise it fills rg_answer with rows, each its
	 * own horizontal RadioGroup of CHOICEBUTTONNUM weighted buttons, tagged
	 * "<questionId>rg<line>". For example, 5 answers give rows of 2, 2 and 1, and index ends at 1,
	 * so one invisible filler keeps the last button at half width. Finally it checks the first
	 * answer already marked selected.
	 */
	public void initForSingleChoice(View qview, ViewGroup view, PersonalizedBean bean) {
		if (bean.getAnswersList() == null || bean.getAnswersList().size() == 0) {
			return;
		}

		RadioGroup rgAnswer = (RadioGroup) view.findViewById(R.id.rg_answer);
		if (rgAnswer != null) {

			RadioGroup rgAnswer0 = new RadioGroup(this);
			rgAnswer0.setOrientation(RadioGroup.HORIZONTAL);
			rgAnswer0.setTag(String.valueOf(bean.getQuestionId()) + "rg0");
			RadioGroup.LayoutParams lps = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			RadioGroup.LayoutParams lps0 = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			rgAnswer.addView(rgAnswer0, lps);
			AddRadioGroupListener(rgAnswer, rgAnswer0, bean, qview);

			int i = 0;
			int index = 0;
			int line = 0;
			while (i < bean.getAnswersList().size()) {
				RadioButton radio = new RadioButton(this);
				radio.setButtonDrawable(R.drawable.btn_person_singlesel);
				radio.setText(((PersonalizedBean) bean.getAnswersList().get(i)).getAnswerInfo());
				radio.setTextColor(getResources().getColor(R.color.black));
				radio.setTextSize(18);
				radio.setHeight(50);
				radio.setCompoundDrawablePadding(15);
				radio.setTag(((PersonalizedBean) bean.getAnswersList().get(i)).getAnswerId());
				++i;
					// index counts buttons in the current row; when the row is full a new group
					// starts, and index becomes 1 because the new radio goes into it.
					if (index < CHOICEBUTTONNUM) {
						rgAnswer0.addView(radio, lps0);
						++index;
					} else {
						++line;
						rgAnswer0 = new RadioGroup(this);
						rgAnswer0.setOrientation(RadioGroup.HORIZONTAL);
						rgAnswer0.setTag(String.valueOf(bean.getQuestionId())
								+ "rg" + line);
						rgAnswer.addView(rgAnswer0, lps);
						index = 1;
						rgAnswer0.addView(radio, lps0);
						AddRadioGroupListener(rgAnswer, rgAnswer0, bean, qview);
					}
			}

			// Pads the last row. With 4 answers index is 2, so no filler is added; fillers are
			// INVISIBLE rather than GONE so they still take their share of the width.
			for (i = 0; i < CHOICEBUTTONNUM - index; ++i) {
				RadioButton radio = new RadioButton(this);
				radio.setButtonDrawable(R.drawable.btn_unselect);
				radio.setText("");
				radio.setTextColor(getResources().getColor(R.color.white));
				radio.setTextSize(18);
				radio.setHeight(50);
				radio.setCompoundDrawablePadding(15);
				radio.setVisibility(View.INVISIBLE);
				rgAnswer0.addView(radio, lps0);
			}

			// Restores only the first selected answer; setChecked fires the row listener, so
			// selOneAnswer runs again for it.
			for (i = 0; i < bean.getAnswersList().size(); i++) {
				if (((PersonalizedBean) bean.getAnswersList().get(i)).isSel()) {
					RadioButton radio = (RadioButton) rgAnswer
							.findViewWithTag(((PersonalizedBean) bean.getAnswersList().get(i))
									.getAnswerId());
					radio.setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * The row count is a ceiling division: for example, 5 answers give (5+1)/2 = 3 rows holding 2,
	 * 2 and 1 checkboxes. The last row is not padded, so a lone checkbox spans the full width.
	 * Checked state is set before the listener is attached, so restoring a selection does not call
	 * selOneAnswer again.
	 */
	void initForMutipleChoice(final View qview, ViewGroup view,
			final PersonalizedBean bean) {
		if (bean.getAnswersList() == null || bean.getAnswersList().size() == 0) {
			return;
		}

		final int line = (bean.getAnswersList().size() + CHOICEBUTTONNUM - 1)
				/ CHOICEBUTTONNUM;

		for (int i = 0; i < line; i++) {
			LinearLayout ll_item = new LinearLayout(this);
			final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			final LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			ll_item.setOrientation(LinearLayout.HORIZONTAL);
			ll_item.setPadding(5, 10, 5, 0);
			for (int j = i * CHOICEBUTTONNUM; j < (i + 1) * CHOICEBUTTONNUM
					&& j < bean.getAnswersList().size(); j++) {
				CheckBox chk = new CheckBox(this);
				chk.setButtonDrawable(R.drawable.btn_person_chkboxsel);
				chk.setText(((PersonalizedBean) bean.getAnswersList().get(j)).getAnswerInfo());
				chk.setChecked(((PersonalizedBean) bean.getAnswersList().get(j)).isSel());
				chk.setTextColor(getResources().getColor(R.color.black));
				chk.setTextSize(18);
				chk.setHeight(50);
				chk.setCompoundDrawablePadding(15);
				chk.setTag(((PersonalizedBean) bean.getAnswersList().get(j)).getAnswerId());
				chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String id = (String) buttonView.getTag();
						if (isChecked) {
							bean.selOneAnswer(id);
							if (bean.isClickflag()) {
								SetBackgroundForSel(qview);
							}
						} else {
							bean.unSelOneAnswer(id);
							if (!bean.isClickflag()) {
								SetBackgroundForUnsel(qview);
							}
						}
					}
				});
				ll_item.addView(chk, llp0);
			}
			view.addView(ll_item, llp);
		}
	}

	/**
	 * Restores the saved words and, on every edit, stores a cleaned copy in the bean: the first
	 * 500 characters with '<' and '>' removed. For example, 510 typed characters leave 500 in the
	 * bean while the EditText still shows all 510. Whitespace-only text clears the words and the
	 * click flag.
	 */
	void initForBlessingInput(final View qview, ViewGroup view,
			final PersonalizedBean bean) {
		final EditText et_blessing = (EditText) view
				.findViewById(R.id.btn_blessing);
		if (et_blessing != null) {
			et_blessing.setText(bean.getBlessingWords());
			et_blessing.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable buf0) {
					String buf = buf0.toString();
					if (buf.length() > 500) {
						buf = buf.substring(0, 500);
					}
					
					buf = buf.replace("<", "").replace(">", "");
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
	}

	/**
	 * A counter from 0 to 9999, stored as a string in the bean. Each tap moves
	 * GuoDiListActivity.foodNumber and the FoodListActivity food number by one, and moves
	 * FoodBasketListActivity.fmoney, oldMoney and addedMoney by the price. For example, price "8"
	 * at count 2 followed by minus gives count 1, with each money total lowered by 8.
	 */
	void initForNumberInput(View qview, ViewGroup view,
			final PersonalizedBean bean) {
		final Button btn_num = (Button) view.findViewById(R.id.btn_orderNum);
		// Empty becomes "0" so parsing and display start at zero.
		if (TextUtils.isEmpty(bean.getIptNumber())) {
			bean.setIptNumber("0");
		}
		btn_num.setText(bean.getIptNumber());
		
		final TextView tv_money = (TextView)view.findViewById(R.id.txt_money);
		
		tv_money.setText(bean.getMoney());
		
		Button btn_minus = (Button) view.findViewById(R.id.btn_orderMinus);
		Button btn_add = (Button) view.findViewById(R.id.btn_orderAdd);
		final View _topView = qview;
		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String curnum = bean.getIptNumber();
				if (!TextUtils.isEmpty(curnum)) {
					int ordernum=0;
					try {
						// An unparsable count is treated as 0, so minus only resets the display to
						// "0" and leaves the bean unchanged.
						ordernum = Integer.parseInt(curnum);
					} catch (java.lang.NumberFormatException e) {
						
					}

					// At zero only the display is reset and no totals change, so the count never
					// goes negative.
					if (ordernum <= 0) {
						curnum = "0";// 不能为负数
						btn_num.setText(curnum);
					} else {
						--ordernum;
						curnum = "" + ordernum;
						btn_num.setText(curnum);
						bean.setIptNumber(curnum);
						// The shared counters are decremented only while positive, so they floor
						// at zero independently of the money totals.
						if (GuoDiListActivity.foodNumber > 0) {
							GuoDiListActivity.foodNumber--;
						}
						if (FoodListActivity.getFoodNumber() > 0) {
							FoodListActivity
									.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
						}
						// Float.parseFloat throws for an empty or non-numeric price.
						FoodBasketListActivity.fmoney -= Float
								.parseFloat(bean.getPrice());
						oldMoney-=Float.parseFloat(bean.getPrice());
						addedMoney-=Float.parseFloat(bean.getPrice());
						tv_money.setText(bean.getMoney());
						// Back at zero, the question is marked unanswered again.
						if (ordernum == 0) {
							SetBackgroundForUnsel(_topView);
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
				int ordernum=0;
				try {
					ordernum = Integer.parseInt(curnum);
				} catch (java.lang.NumberFormatException e) {
				}
				// At 9999 a toast is shown instead of incrementing.
				if (ordernum >= 9999) {
					Toast.makeText(PersonalizedListActivity.this, "已到最大值",
							Toast.LENGTH_LONG).show();
				} else {
					++ordernum;
					curnum = "" + ordernum;
					btn_num.setText(curnum);
					bean.setIptNumber(curnum);
					GuoDiListActivity.foodNumber++;
					FoodListActivity
							.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
					FoodBasketListActivity.fmoney += Float
							.parseFloat(bean.getPrice());
					oldMoney+=Float.parseFloat(bean.getPrice());
					addedMoney+=Float.parseFloat(bean.getPrice());
					tv_money.setText(bean.getMoney());
					if (!bean.isClickflag()) {
						bean.setClickflag(true);
						SetBackgroundForSel(_topView);
					}
				}
			}
		});
	}

	/**
	 * Marks the question answered, then opens the bean's URL with ACTION_VIEW; if Uri.parse
	 * throws, for example on a null URL, a fixed fallback address is opened instead.
	 */
	void initForLink(final View qview, ViewGroup view,
			final PersonalizedBean bean) {
		Button btn_link = (Button) view.findViewById(R.id.btn_answer_link);
		if (btn_link != null) {
			btn_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bean.setClickflag(true);
					SetBackgroundForSel(qview);
					Uri content_url;
					try {
						content_url = Uri.parse(bean.getUrl());
					} catch (Exception e) {
						content_url = Uri.parse("http://m.hotpot.example");
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Handles results by load code. A null object shows a failure toast, and for question loads it
	 * also clears the in-flight flag and oldpara so the next getInitData retries.
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		if (object == null) {
			showToast("提交失败.");
			if (loadCode == GETPERSONALIZEDSERVICE) {
				isLoadingQuestion = false;
				oldpara = null;
			}
		} else {
			switch (loadCode) {
			case GETPERSONALIZEDSERVICE: {
				// Cleared before parsing, so a later resume may reload. On a parse failure oldpara
				// stays set, so the next getInitData reuses a cached bean if there is one and
				// fetches only when there is none.
				isLoadingQuestion = false;
				String reponseStr = "";
				try {
					reponseStr = PellevelTools.inputStreamToString((InputStream) object);
				} catch (IOException e) {
					showToast("提交失败.");
					e.printStackTrace();
					break;
				}
				PersonalizedBean Bean = null;
				try {
					Bean = XmlParse.XmlParseToBean(reponseStr,
							PersonalizedBean.class);
				} catch (IOException e) {
					showToast("数据错误.");
					break;
				}
				if (Bean == null) {
					showToast("提交失败.");
					break;
				}
				// Returncode "0" with at least one question merges the new list with existing
				// answers through refreshQuestions and rebuilds the views; any other code shows
				// the server's message.
				if (Bean.getReponseresult() != null) {
					if ("0".equals(Bean.getReponseresult().getReturncode())) {
						if (Bean.getQuestionsList() == null
								|| Bean.getQuestionsList().size() == 0) {
							showToast("无数据");
							break;
						} else {
							if (personalizedBean == null) {
								personalizedBean = Bean;
							} else {
								((PersonalizedBean) Bean)
										.refreshQuestions(personalizedBean);
								personalizedBean = Bean;
							}
							initQuestions(personalizedBean);
						}
					} else {
						AlertTools.showConfirmAlert(PersonalizedListActivity.this,
									"提示", Bean.getReponseresult()
											.getReturnmsg());
						break;
					}
				} else {
					AlertTools.showConfirmAlert(PersonalizedListActivity.this,
								"提示", "获取失败");
					break;
				}
				break;
			}
			// A success toast appears only for returncode "0"; the finally block calls checkLogin
			// in every case, so the next-screen lookup runs even after a failed upload.
			case DOPERSONALSERVICE:
				try {
					InputStream is = (InputStream) object;
					StatusBean sb = (StatusBean) XmlParse.getXmlObject(is, StatusBean.class);
					if ("0".equals(sb.getReturncode())) {
						showToast("提交成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("提交失败");
				} finally {
					checkLogin();
				}
				break;
			// Pages through the order list 20 rows at a time. One order or none opens order
			// detail. On page 1 the first order is skipped. A list of at most 20 opens
			// complain/praise; otherwise the first order not in state "6" or "7" opens
			// complain/praise. For example, 21 orders whose orders 2 to 21 are all in state "6" or
			// "7" leave type at 0, so the next page is requested.
			case LOAD_SHOPID: {
				InputStream is = (InputStream) object;
				List<Order> orderList = XmlParse.getXmlList(is, Order.class,
						"order");
				if (orderList != null && orderList.size() > 1) {
					int i = 0;
					if (page == 1) {
						i = 1;
					}
					if (i == orderList.size()) {
						startForOrderDetail();
					} else if (orderList.size() <= 20) {
						startForComplainPraise();
					} else {
						int type = 0;
						for (; i < orderList.size(); i++) {
							String curstate = orderList.get(i).getCurstate();
							if (curstate.equals("6") || curstate.equals("7")) {
							} else {
								type++;
								startForComplainPraise();
								break;
							}
						}
						if (type == 0) {
							HDLload.getInstance(this).load(PersonalizedListActivity.this, true, LOAD_SHOPID);
						}
					}
				} else {
					startForOrderDetail();
				}
				break;
			}
			// Returncode "0" opens the registration reminder; any other outcome opens order
			// detail, and a read or parse failure opens order detail straight away.
			case ISREGISTER: {
				String responseStr = null;
				try {
					responseStr = PellevelTools.inputStreamToString((InputStream) object);
				} catch (IOException e1) {
					// 网络有问题，显示历史订单
					startForOrderDetail();
					e1.printStackTrace();
				}
				OrderSeatInfosBean osib = null;
				try {
					osib = XmlParse.XmlParseToBean(responseStr,
							OrderSeatInfosBean.class);
				} catch (IOException e) {
					// 数据错误
					startForOrderDetail();
					PellevelTools.writeLog(e);
				}
				if (osib != null
						&& "0"
								.equals(osib.getReponseresult().getReturncode())) {
					startForRegistrationReminder();
				} else if (osib != null&& "1".equals(osib.getReponseresult().getReturncode())) {
					startForOrderDetail();
				} else {
					startForOrderDetail();
				}
			}
			}
		}
	}

	/**
	 * Logged-in users go through the order-list lookup; others go through a phone-number
	 * registration check.
	 */
	private void checkLogin() {
		if (PublicDataTool.hasLogin) {
			HDLload.getInstance(this).load(this, true, LOAD_SHOPID);
		} else {
			HDLload.getInstance(this).load(this, true, ISREGISTER);
		}

	}

	/**
	 * Each start method forwards the original orderid and finishes this screen so it leaves the
	 * back stack.
	 */
	private void startForOrderDetail() {
		Intent intent = new Intent(PersonalizedListActivity.this, HistoryOrderDetailActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(intent);
		finish();
	}

	private void startForComplainPraise() {
		Intent intent = new Intent(PersonalizedListActivity.this, ComplainPraiseActivity.class);
		intent.putExtra("praisetype", "3");
		intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(intent);
		finish();
	}

	private void startForRegistrationReminder() {
		Intent intent = new Intent(PersonalizedListActivity.this,RegistrationReminderActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(intent);
		finish();
	}

	private void startHomeActivity() {
		Intent intent = new Intent(this, OrderDinnerMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds an XML body for each load code and posts it with
	 * URLConnection.getInputStreamWithHead, returning the response stream that doInUIs receives
	 * under the same code. The "user" header is added only when logged in with a userForm present,
	 * and unknown codes go to the superclass.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		Object soapStr = null;
		// 建Http请求 数据访问 获取服务器端返回的流数据

		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin) {
			if (PublicDataTool.userForm != null) {
				head.put("user", PublicDataTool.userForm.getUserid());
			}
		}

		switch (loadCode) {
		case GETPERSONALIZEDSERVICE:
			String url_answer = Constant.ADDRESS + "getPersonalizedService3";
			Intent intent = getIntent();
			// Uses the fields set by the latest getInitData, which must run before this load.
			String para_answer = "<body><storeid>" + storeId + "</storeid><isRooms>"+ isRooms + "</isRooms><isOrder>" + isOrder +"</isOrder><haveRedwine>" + haveWine + "</haveRedwine></body>";
			soapStr = URLConnection.getInputStreamWithHead(this, url_answer,head, para_answer);
			break;
		case DOPERSONALSERVICE:
			String url = Constant.ADDRESS + "doPersonalService3";
			String body = null;
			if (personalizedBean != null) {
				// The order id is set on the bean so that getUploadXml includes it; without a
				// cached bean an empty question list is sent with just the order id.
				personalizedBean.setOrderId(orderId);
				body = personalizedBean.getUploadXml();
			} else {
				body = "<body><questionList></questionList><orderId>" + orderId
						+ "</orderId></body>";
			}
			soapStr = URLConnection.getInputStreamWithHead(this, url, head,
					body);
			break;
		case LOAD_SHOPID: {
			String url0 = Constant.GET_ORDERLIST;
			String para0 = null;
			// Incremented here, so each LOAD_SHOPID request, including the repeat issued from
			// doInUIs, fetches the next page; nothing in this class resets it.
			page += 1;
			para0 = "<body><page>" + String.valueOf(page) + "</page><rows>20</rows></body>";
			soapStr = URLConnection.getInputStreamWithHead(this, url0, head,
					para0);
			break;
		}
		case ISREGISTER:
			String uploadUrl = Constant.GET_ISREGISTER;
			// The phone number comes from the application object.
			String uploadXml = "<body><mobile>" + myApp.getUserPhone()
					+ "</mobile></body>";
			soapStr = URLConnection.getInputStreamWithHead(this, uploadUrl,
					head, uploadXml);
			break;
		default:
			soapStr = super.doInBackgrounds(loadCode);
			break;
		}
		return soapStr;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// With an order id the back key is consumed, so the screen can only be left through the
		// submit chain. Flow "2" returns to BasketListActivity; any other flow, including no extra
		// at all, returns to FoodBasketListActivity with the "baskettype" extra. Both paths copy
		// recommended dishes first, and non-back keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (!TextUtils.isEmpty(orderId)) {
				return true;
			}

			if (getIntent().getStringExtra("liucheng") != null&&getIntent().getStringExtra("liucheng").equals("2")) {
				addRecommendFood();
				Intent intent = new Intent(PersonalizedListActivity.this,BasketListActivity.class);
				startActivity(intent);
				finish();
				return true;
			}

			if (TextUtils.isEmpty(orderId)) {
				addRecommendFood();
				Intent intent = new Intent(PersonalizedListActivity.this,
						FoodBasketListActivity.class);
				intent.putExtra("baskettype", "baskettype");
				startActivity(intent);
				finish();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
