/*
 * Edits a saved custom menu. It reads the selected condiments and the selected menu from the
 * application object and reorders them so that both lists line up by position. It then shows them
 * in an expandable list with a sticky header per condiment, where each child row holds radio
 * groups of taste options and a remark field. Radio choices and remark text are written straight
 * into the menu's dishes by position. Saving posts the menu to an update or a save endpoint.
 * Leaving writes both lists back to the application and returns result code 22.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.BaseBean;
import com.talriza.bean.ExpandInfo;
import com.talriza.bean.Menus;
import com.talriza.bean.Taste;
import com.talriza.bean.dish.Dish;
import com.talriza.constant.Constant;
import com.talriza.model.Condiments;
import com.talriza.net.HDLload;
import com.talriza.request.HttpAgent;
import com.talriza.request.HttpAgentArg;
import com.talriza.request.UpdatePersonalTailorRequest;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.DeviceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ViewsUtil;
import com.talriza.views.DashedLine;
import com.talriza.views.MyRadioGroup;
import com.talriza.views.stickylistheaders.ExpandableStickyListHeadersAdapter;
import com.talriza.views.stickylistheaders.ExpandableStickyListHeadersListView;
import com.talriza.views.stickylistheaders.StickyListHeadersAdapter;
import com.talriza.views.stickylistheaders.StickyListHeadersListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

@SuppressLint("NewApi")
public class PersonalTailorDetailActivity extends HDLRootActivity {
    /**
     * Empty until createUpdateGuodiDiyFromSelectedList picks an endpoint, so that method must run
     * before updatePersonalTailorChafingdish posts to it.
     */
    private String path = "";
    /**
     * Set only in initData and only when logged in; otherwise it stays null and is still sent as
     * the "user" header value.
     */
    private String userId;
    private String shopId;
    /**
     * Static, so it outlives this screen; the code here only ever sets it to true, after a
     * successful save.
     */
    public static boolean isSave = false;
    private Context context;
    private HDLApplication myApp;
    /**
     * The default of 2 is replaced in onCreate by the starting size of the condiment list, and the
     * save button compares the current size against it.
     */
    private int mustHasSelectedItemCount = 2;
    private Menus selectedMenus;
    private List<Condiments> selectedCondimentsList;
    private ExpandableStickyListHeadersListView mListView;
    private Button btn_save;
    static LinearLayout ll_personal_tailor_detail;
    private EditText et_re;
    private String chafingdishPTName;
    static class ViewHolder {
        TextView tv_name;
        TextView tv_price;
        Button btn_cancel;
		static RelativeLayout rl_personal_tailor_detail;
		static LinearLayout ll_personal_tailor_detail;
    }

    /**
     * Static list of screens that a successful save closes, filled through addActivities and
     * emptied by finishActivitys.
     */
    public static List<Activity> activities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        myApp= (HDLApplication) getApplication();
        hideRightButton();
        // These are the application's own list and menu objects, so the swaps below and every
        // later edit change the shared state directly.
        selectedCondimentsList = myApp.getSelectedCondimentsList();
        selectedMenus = myApp.getSelectedMenus();
        // Captured before any removal, so it records how many condiments the screen began with.
        mustHasSelectedItemCount = selectedCondimentsList.size();
        // 两个锅底时，让锅底列表与菜品列表的顺序保持一致
        if(selectedMenus != null && selectedMenus.getDishList() != null && selectedMenus.getDishList().size() == 2){
        	// When the first dish has no taste list and matches the first condiment, the
        	// condiments are swapped. Example: dishes [A(no tastes), B] and condiments [A, B]
        	// become condiments [B, A]. The step reads index 1, so it needs at least two
        	// condiments.
        	if(selectedMenus.getDishList().get(0).getTasteList() == null && selectedMenus.getDishList().get(0).getDishId().equals(selectedCondimentsList.get(0).getMenuid())){
        		Condiments temp = selectedCondimentsList.get(1);
        		selectedCondimentsList.set(1, selectedCondimentsList.get(0));
        		selectedCondimentsList.set(0, temp);
        	}
    		// Then the dishes are swapped whenever they disagree with the condiments. In the
    		// example, A against B swaps the dishes to [B, A]. This keeps them aligned because the
    		// adapter writes into dishList.get(position) using condiment positions.
    		if(!selectedMenus.getDishList().get(0).getDishId().equals(selectedCondimentsList.get(0).getMenuid())){
    			Dish temp = selectedMenus.getDishList().get(1);
    			selectedMenus.getDishList().set(1, selectedMenus.getDishList().get(0));
    			selectedMenus.getDishList().set(0, temp);
    		}
        }
        setTitleText("私人订制");
        // initViews must come first, since setListeners attaches to btn_save and et_re, which are
        // looked up there.
        initViews();
        setListeners();
        initData();

    }

	/**
	 * Inflates a fresh row for the position and measures it with a zero, unspecified spec, then
	 * reads getBottom. It returns 0 when no adapter is set.
	 */
	private int getItemHeight(int position){
        int cmpHeight = 0;
        ExpandableStickyListHeadersAdapter adapterTem = mListView.getAdapter();
        if(adapterTem != null){
            View view = adapterTem.getView(position, null, mListView);
            view.measure(0,0);
            cmpHeight = view.getBottom();
        }

        return cmpHeight;
    }

	/**
	 * Looks up the save button and the screen-level remark field, then binds the adapter over the
	 * shared condiment list and wires header clicks to collapse or expand sections.
	 */
	private void initViews() {
        btn_save = (Button) findViewById(R.id.btn_save);
        et_re = (EditText) findViewById(R.id.et_re);

        // Prefills the remark from the menu detail. This runs before setListeners adds its
        // watcher, so the prefill does not write back.
        if (!TextUtils.isEmpty(selectedMenus.getDetail())) {
            et_re.setText(selectedMenus.getDetail());
        }
        mListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        mTestBaseAdapter = new TestBaseAdapter(this,
                selectedCondimentsList);
        mListView.setAdapter(mTestBaseAdapter);
        // Header ids equal positions, so this loop expands every section at start.
        int groupCount = mListView.getAdapter().getCount();
        for (int i = 0; i < groupCount; i++) {
            mListView.expand(mListView.getAdapter().getHeaderId(i));
        }
        mListView
                .setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(StickyListHeadersListView l,
                            View header, int itemPosition, long headerId,
                            boolean currentlySticky) {
                        ImageView iv_arrow = (ImageView) header
                                .findViewById(R.id.iv_arrow);
                        // Toggles only the clicked section and flips its arrow icon to match its
                        // new state.
                        if (mListView.isHeaderCollapsed(headerId)) {
                            mListView.expand(headerId);
                            iv_arrow.setBackgroundResource(R.drawable.btn_menu_up);
                        } else {
                            mListView.collapse(headerId);
                            iv_arrow.setBackgroundResource(R.drawable.btn_menu_down);
                        }
                        // Counts collapsed sections by asking the adapter class for each header
                        // id.
                        int isSelectedDishCount = 0;// 折叠的Item数
                        int namesCount = mTestBaseAdapter.getCount();
                        for (int i = 0; i < namesCount; i++) {
                            long headId = mTestBaseAdapter.getHeaderId(i);
                            if (ExpandableStickyListHeadersAdapter.isHeaderCollapsed(headId)) {
                                isSelectedDishCount += 1;
                            }
                        }
                        // True when at least one section is collapsed, or when the list is empty
                        // (0 == 0). Example: with two sections and one collapsed the count is 1,
                        // so the screen-level remark shows; with both expanded it is 0 and the
                        // remark hides.
                        if (isSelectedDishCount > 0
                                || isSelectedDishCount == namesCount) {
                            isShow = true;
                            showRemark();
                        } else {
                            isShow = false;
                            showRemark();
                        }
                    }
                });

    };

    /**
     * Shows or hides the screen-level remark according to isShow. The last child row hides its own
     * remark field when isShow is true, so the two fields act as alternates.
     */
    private void showRemark() {

        if (isShow) {
            et_re.setVisibility(View.VISIBLE);
        } else {
            et_re.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the user id from the login data and the shop id from stored preferences, defaulting
     * the shop id to an empty string.
     */
    private void initData() {

        if (PublicDataTool.hasLogin) {
            userId = PublicDataTool.userForm.getUserid();
        }
        shopId = sp.getString("shopid", "");

    }

    /**
     * Shows the loading indicator, then posts the request to the endpoint in path with a single
     * "user" header holding the user id.
     */
    private void updatePersonalTailorChafingdish(
            UpdatePersonalTailorRequest updatePersonalTailorRequest) {
        String url = path;
        Header[] headers = new Header[1];
        // 标题为key，用户id为值
        Header userHeader = new BasicHeader("user", userId);
        headers[0] = userHeader;
        HDLload.getInstance().load(PersonalTailorDetailActivity.this);
        HttpAgent.Post(url, updatePersonalTailorRequest, headers,
                BaseBean.class, false, new HttpAgent.HttpAgentHandler() {
                    @Override
                    public void onHttpFinish(HttpAgentArg arg) {
                        // Hidden before the result is checked, so the indicator clears for success
                        // and failure alike.
                        HDLload.getInstance().hide();
                        if (arg.getResultEnum() == HttpAgentArg.HttpAgentResultEnum.Success) {
                            BaseBean r = (BaseBean) arg.getDataObject();
                            // A return code of "0" means saved. Any other code, or a null body,
                            // shows the server message and closes only this screen.
                            if (r != null
                                    && r.getReponseresult().getReturncode()
                                            .equals("0")) {
                                CommonUtil.Toast(HDLApplication.getInstance(),
                                        "保存成功");
                                isSave = true;
                                // With a "from" extra, the personal tailor list is updated with
                                // that value; without one, only the base-list edit flag is set.
                                if (getIntent().getStringExtra("from") != null) {
                                    ChafingdishListActivity.hisPersonalTailorList
                                            .update(getIntent().getStringExtra(
                                                    "from"));
                                } else {
                                    GuoDiListActivity.hisGuodiList.addOrEdit = true;
                                }
                                ((PersonalTailorDetailActivity) context)
                                        .finish();
                                // Runs after finish(), closing every screen registered through
                                // addActivities.
                                finishActivitys();
                            } else {
                                CommonUtil.Toast(HDLApplication.getInstance(),
                                        "保存失败，请稍后重试,原因:"
                                                + (r != null ? r.getReponseresult()
                                                        .getReturnmsg() : ""));
                                ((PersonalTailorDetailActivity) context)
                                        .finish();
                            }
                        } else if (arg.getResultEnum() == HttpAgentArg.HttpAgentResultEnum.Fail) {
                        }
                    }

                });
    }

    /**
     * Builds the save payload from selectedMenus and picks the endpoint as a side effect.
     */
    private UpdatePersonalTailorRequest createUpdateGuodiDiyFromSelectedList() {
        UpdatePersonalTailorRequest updatePersonalTailorRequest = new UpdatePersonalTailorRequest();
		// The update endpoint and the menu id are used only for the EDIT action with a menu
		// present. Any other action posts to the save endpoint without a menu id.
		if (PersonalTailorActivity.PersonalTailorActivityAction.EDIT
				.equals(getIntent().getSerializableExtra("actionEnum"))
				&& selectedMenus != null) {
            path = Constant.UPDATEPERSONALTAILOROPERATE;
            updatePersonalTailorRequest.setMenuid(selectedMenus.getMenuid());
        } else {
            path = Constant.SAVEPERSONALTAILOROPERATE;

        }
        // chafingdishPTName is read from the intent by the save click just before this method
        // runs.
        updatePersonalTailorRequest.setMenuname(chafingdishPTName);
        updatePersonalTailorRequest.setUserId(userId);
        updatePersonalTailorRequest.setStoreId(shopId);
        updatePersonalTailorRequest.setPrice(selectedMenus.getPrice());
        updatePersonalTailorRequest.setPrimaryid(selectedMenus.getPrimaryid());
        // The detail reflects the latest text from either remark field, since both watchers write
        // it to selectedMenus.
        updatePersonalTailorRequest.setDetail(selectedMenus.getDetail());
        List<Dish> dishList = new ArrayList<Dish>();

        // Each dish is copied into a new Dish carrying only id, name, remark and tastes. The taste
        // list object itself is reused, so choices made in the radio groups are already in it.
        for (int i = 0; i < selectedMenus.getDishList().size(); i++) {
            Dish dish = new Dish();
			dish.setDishId(selectedMenus.getDishList().get(i).getDishId());
			dish.setDishname(selectedMenus.getDishList().get(i).getDishname());
			dish.setRemark(selectedMenus.getDishList().get(i).getRemark());
			List<Taste> tasteList = selectedMenus.getDishList().get(i)
					.getTasteList();
			// A dish without tastes is sent with an empty list rather than null.
			if (tasteList == null) {
				tasteList = new ArrayList<>();
			}
			dish.setTasteList(tasteList);
			dishList.add(dish);
        }

        updatePersonalTailorRequest.setDishList(dishList);
        return updatePersonalTailorRequest;
    }

    private void setListeners() {

        // Guests get a message and the screen closes without saving.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PublicDataTool.hasLogin) {
                    CommonUtil.Toast(HDLApplication.getInstance(),
                            "抱歉,游客身份无法保存");
                    ((PersonalTailorDetailActivity) context).finish();
                } else {
                    // The save goes ahead only while the list still holds as many condiments as at
                    // start. Example: opened with 2 and still 2, so it proceeds.
                    if (selectedCondimentsList.size() == mustHasSelectedItemCount) {
                        chafingdishPTName = getIntent().getStringExtra(
                                "chafingdishPTName");
                        UpdatePersonalTailorRequest updatePersonalTailorRequest = createUpdateGuodiDiyFromSelectedList();
                        updatePersonalTailorChafingdish(updatePersonalTailorRequest);
                    } else {
                        CommonUtil.Toast(HDLApplication.getInstance(), "必须选择"
                                + mustHasSelectedItemCount + "个锅底");
                    }
                }
            }
        });
        // Keeps the menu detail in step with the screen-level remark on every edit.
        et_re.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectedMenus.setDetail(s.toString());
            }
        });
    }

    /**
     * The left button leaves through clickLeft. The right button opens online service with the
     * stored shop id and name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
            clickLeft();
            break;
        case R.id.rightButton:
            PublicDataTool.goOnlineService(sp.getString("shopid", ""),
                    sp.getString("shopName", ""), context);
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is redirected to clickLeft and consumed. Repeats from a held
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            clickLeft();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hands both lists back to the application, then finishes with result code 22, so a caller can
     * tell this exit from others.
     */
    private void clickLeft() {
        myApp.setSelectedCondimentsList(selectedCondimentsList);
        myApp.setSelectedMenus(selectedMenus);
        setResult(22);
        finish();
    }

    /**
     * Keyed by the radio group tag "dishPosition:tasteIndex". Each value is the new Taste made for
     * that group in createTasteView.
     */
    private HashMap<String, Taste> mCheckTasteMap = new HashMap<String, Taste>();
    TestBaseAdapter mTestBaseAdapter;

    /**
     * One item and one header per condiment. Header ids equal positions, so every section holds
     * exactly one child row.
     */
    public class TestBaseAdapter extends BaseAdapter implements
            StickyListHeadersAdapter, SectionIndexer {
        private final Context mContext;
        /**
         * Holds the menu id of each condiment. Its length fixes getCount, and it is sized once,
         * from the list as it is at construction.
         */
        private String[] mCountries;
        private int[] mSectionIndices;
        private Condiments[] mSectionLetters;
        private LayoutInflater mInflater;
        private List<Condiments> selectedCondimentsList;
        private HDLApplication myApp;

        public TestBaseAdapter(Context context,
                List<Condiments> selectedCondimentsList) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            myApp = HDLApplication.getInstance();
            this.selectedCondimentsList = selectedCondimentsList;
            mCountries = new String[selectedCondimentsList.size()];
            initCountries();
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }

        private void initCountries() {
            for (int i = 0; i < selectedCondimentsList.size(); i++) {
                mCountries[i] = selectedCondimentsList.get(i).getMenuid();
            }
        }

        /**
         * Every position starts its own section. Example: three condiments give {0, 1, 2}.
         */
        private int[] getSectionIndices() {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            sectionIndices.add(0);
            for (int i = 1; i < selectedCondimentsList.size(); i++) {
                sectionIndices.add(i);
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }

        /**
         * Pairs each section index with the condiment at the same position, and these are returned
         * as the section objects.
         */
        private Condiments[] getSectionLetters() {
            Condiments[] letters = new Condiments[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = selectedCondimentsList.get(i);
            }
            return letters;
        }

        @Override
        public int getCount() {
            return mCountries.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the condiment's menu id, not the condiment itself.
            return mCountries[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is ignored. Taste views and
            // watchers are therefore built fresh for each bind, and none pile up in a reused row.
            View view = null;
            view = mInflater.inflate(R.layout.personal_tailor_child_item,
                    parent, false);
            RelativeLayout rl_personal_tailor_detail = (RelativeLayout) view.findViewById(R.id.rl_personal_tailor_detail);
			LinearLayout ll_personal_tailor_detail = (LinearLayout) view
					.findViewById(R.id.ll_personal_tailor_detail);
            EditText et_remark;
            LinearLayout ll;
            et_remark = (EditText) view.findViewById(R.id.et_remark);
            ll = (LinearLayout) view.findViewById(R.id.ll);
			List<Taste> tasteList = selectedCondimentsList.get(position)
					.getTasteList();
            // Rows with tastes get their radio groups. Rows without tastes hide the detail block
            // and the customise label, and show the no-base text instead.
            if(tasteList != null){
            	createTasteView(ll_personal_tailor_detail, tasteList, position);
            }else{
    			rl_personal_tailor_detail.setVisibility(View.GONE);
    			
    			TextView zhi = (TextView) view
					.findViewById(R.id.dingzhi);
            	zhi.setVisibility(View.GONE);
			TextView zhi2 = (TextView) view
					.findViewById(R.id.no_guodi);
            	zhi2.setVisibility(View.VISIBLE);
            }
            // Only the last row shows the extra block with its remark field.
            if (position == mCountries.length - 1) {
				List<Taste> tasteList2 = selectedCondimentsList.get(
						mCountries.length - 1).getTasteList();
                ll.setVisibility(View.VISIBLE);
                // The text is set before the watcher is attached at 464, so the prefill does not
                // write back into the menu.
                if (!TextUtils.isEmpty(selectedMenus.getDetail())) {
                    et_remark.setText(selectedMenus.getDetail());
                }

				// If the last condiment has no tastes, isShow is forced on and the screen-level
				// remark is shown, which hides this row's remark below.
				if (tasteList2 == null) {
                    isShow = true;
                    showRemark();
                }
                if (isShow) {
                    et_remark.setVisibility(View.GONE);
                } else {
                    et_remark.setVisibility(View.VISIBLE);
                }

                et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes the menu detail, and also the remark of the dish at the same
                        // position when that condiment has tastes. This relies on the dish and
                        // condiment lists sharing the same order.
                        selectedMenus.setDetail(s.toString());

						List<Taste> tasteList = selectedCondimentsList.get(
								position).getTasteList();
                        if (tasteList != null) {
                            selectedMenus.getDishList().get(position)
                                    .setRemark(s.toString());
                        }

                        for (Dish dish : selectedMenus.getDishList()) {
                            String content = dish.getRemark();
                            String taste = dish.getDishname();
                        }
                    }
                });
            }


            return view;
        }

        class HeaderViewHolder {
            TextView tv_name;
            TextView tv_price;
            Button btn_cancel;
            
        }

        /**
         * Headers reuse convertView through a holder, but a new cancel listener is set on each
         * bind, so the button always acts on the current position.
         */
        @Override
        public View getHeaderView(final int position, View convertView,
                ViewGroup parent) {
            HeaderViewHolder headerHolder;
            if (convertView == null) {
                headerHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(
                        R.layout.personal_tailor_chafingdish_item, parent,
                        false);
                headerHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                headerHolder.tv_price = (TextView) convertView
                        .findViewById(R.id.tv_price);
                headerHolder.btn_cancel = (Button) convertView
                        .findViewById(R.id.btn_pt_cancel);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderViewHolder) convertView.getTag();
            }

            String chafdinName = selectedCondimentsList.get(position)
                    .getMenuname();
            String category = "私人定制";
            // Strips the fixed category label from the condiment name before showing it.
            chafdinName = chafdinName.replace(category, "");
            headerHolder.tv_name.setText(chafdinName);
			headerHolder.tv_price.setText(setPrice(selectedCondimentsList.get(
					position).getPrice()));
			headerHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the condiment and the dish at the same position, which requires the
                    // dish list to hold that index. clickLeft then writes both lists back and
                    // closes the screen instead of refreshing this adapter, whose arrays keep
                    // their original size.
                    selectedCondimentsList.remove(position);
                    selectedMenus.getDishList().remove(position);
                    clickLeft();
                }
            });
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Using the position as the id gives every row its own header, and initViews relies on
            // this to expand every section.
            return position;
        }

        @Override
        public int getPositionForSection(int section) {
            // Clamps out-of-range sections. Example: with indices {0,1,2}, section 5 becomes 2 and
            // section -1 becomes 0.
            if (mSectionIndices.length == 0) {
                return 0;
            }

            if (section >= mSectionIndices.length) {
                section = mSectionIndices.length - 1;
            } else if (section < 0) {
                section = 0;
            }
            return mSectionIndices[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the section before the first index greater than the position. Example: with
            // {0,1,2}, position 1 first fails 1 < 2 at i = 2 and returns 1; position 2 passes the
            // loop and returns 2.
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }
            }
            return mSectionIndices.length - 1;
        }

        @Override
        public Object[] getSections() {
            return mSectionLetters;
        }

        /**
         * Empties all three arrays so the count drops to 0, then redraws.
         */
        public void clear() {
            mCountries = new String[0];
            mSectionIndices = new int[0];
            mSectionLetters = new Condiments[0];
            notifyDataSetChanged();
        }

        /**
         * Takes the count from a string array resource, while the sections are rebuilt from the
         * condiment list.
         */
        public void restore() {
            mCountries = mContext.getResources().getStringArray(
                    R.array.countries);
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
            notifyDataSetChanged();
        }

        /**
         * Formats with "#.00", which always gives two decimals and drops a leading zero. Example:
         * "12.5" gives "12.50元" and "0.5" gives ".50元". A null or non-numeric price throws.
         */
        public String setPrice(String detailPrice) {
            float price = Float.parseFloat(detailPrice);
            DecimalFormat df = new DecimalFormat("#.00");
            String formatPrice = df.format(price);
            return formatPrice + "元";
        }

        class ViewHolder {
            TextView text;
            RelativeLayout rl_personal_tailor_detail;
            LinearLayout ll_personal_tailor_detail;
        }

		/**
		 * Adds a label per taste to the row container. For tastes with options it adds a radio
		 * group whose id is the taste id, parsed as an int, and whose tag is "position:index". A
		 * dashed divider goes between tastes. The taste ids must be numeric strings.
		 */
		private View createTasteView(final LinearLayout vg,
				final List<Taste> tasteList, final int position) {
            final ViewGroup vgNew = vg;
			List<Taste> tastesList = new ArrayList<Taste>();
            if (tasteList != null) {

				for (int i = 0; i < tasteList.size(); i++) {
                    TextView text = new TextView(context);
					text.setText(tasteList.get(i).getTasteName());
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setPadding(20, 10, 0, 0);
                    text.setTextSize(16f);
                    text.setTextColor(0xff504f4f);
                    vgNew.addView(text);
					List<ExpandInfo> infoList = tasteList.get(i)
							.getExpandInfoList();
                    // Needs a non-null option list. Tastes without options get only their label.
                    if (infoList.size() > 0) {
						List<Dish> dishList = selectedMenus.getDishList();
                        Taste taste = new Taste();
                        tastesList.add(taste);
						LinearLayout ll_group1 = new LinearLayout(context);
						LinearLayout ll_group2 = new LinearLayout(context);
                        final MyRadioGroup group = new MyRadioGroup(context);
                        group.setOrientation(LinearLayout.VERTICAL);
                        group.setGravity(Gravity.CENTER_VERTICAL);
						// The group id is parsed from the taste id, and the change listener later
						// writes this id back as the chosen taste id.
						group.setId(Integer.valueOf(tasteList.get(i).getTasteId()));
                        String viewPositionId = (position + ":" + i);
                        group.setTag(viewPositionId);
                        mCheckTasteMap.put(group.getTag().toString(), taste);
                        group.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        Log.i("口味选择",
								i + "groupid" + Integer.valueOf(tasteList.get(i).getTasteId()));

						// 前三个按钮放第一行，其后三个放第二行
                        for (int j = 0; j < infoList.size(); j++) {
                            RadioButton childRadioButton = (RadioButton) mInflater.inflate(
                                    R.layout.personalezed_radiogrup_item, null);
                            if (j == 0) {
                                createRadioButton(infoList, j,
                                        childRadioButton);
                                ll_group1.addView(childRadioButton);
                            }
                            if (j == 1) {
                                createRadioButton(infoList, j,
                                        childRadioButton);
                                ll_group1.addView(childRadioButton);
                            }
                            if (j == 2) {
                                createRadioButton(infoList, j,
                                        childRadioButton);
                                ll_group1.addView(childRadioButton);
                            }
                            if (j == 3) {
                                createRadioButton(infoList, j,
                                        childRadioButton);
                                ll_group2.addView(childRadioButton);
                            }
                            if (j == 4) {
                                createRadioButton(infoList, j,
                                        childRadioButton);
                                ll_group2.addView(childRadioButton);
                            }
                            if (j == 5) {
                                createRadioButton(infoList, j,
                                        childRadioButton);
                                ll_group2.addView(childRadioButton);
                            }

                            // The same listener is reassigned on each pass, so the last assignment
                            // is the one that stays.
                            group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        MyRadioGroup radioGroup, int checkedId) {
                                    Log.i("RadioGroupChecked = ", "@ " + radioGroup.getId()
                                            + " checkedId = " + checkedId);
                                    Log.i("RadioGroupChecked Tag = ", "@ " + radioGroup.getTag());
                                    // The tag is split back into the dish position and the taste
                                    // index. Example: "1:0" updates the first taste of the second
                                    // dish.
                                    String[] strings = ((String) group
                                            .getTag()).split(":");
                                    int dishPositon = Integer
                                            .valueOf(strings[0]);
                                    int tastePositon = Integer
                                            .valueOf(strings[1]);

                                    // Only a dish that exists at that position is updated. Its
                                    // stored taste gets the group id, the checked option id, and
                                    // the remark of the option whose detail id matches.
                                    if (dishList.size() > dishPositon) {
                                        Taste taste = dishList.get(
                                                dishPositon).getTasteList()
                                                .get(tastePositon);
                                        taste.setTasteId(String
                                                .valueOf(radioGroup.getId()));
                                        taste.setTasteDetailId(String
                                                .valueOf(checkedId));
										// The options come from the condiment's taste list, but
										// the write goes into the dish's taste list, so both must
										// list tastes in the same order.
										List<ExpandInfo> expandInfoList = tasteList
                                                .get(tastePositon)
                                                .getExpandInfoList();

                                        for (int k = 0; k < expandInfoList
                                                .size(); k++) {
                                            if (expandInfoList.get(k)
                                                    .getTasteDetailId()
                                                    .equals(String
                                                            .valueOf(checkedId))) {
												taste.setRemark(expandInfoList.get(k).getRemark());
                                            }
                                        }
                                        Log.i("RadioGroupChecked", "@"
                                                + taste.toString());
                                        IterableMap();
                                    }
                                }
                            });
                        }

                        group.addView(ll_group1);
                        group.addView(ll_group2);
                        // Restores a saved choice by checking the stored detail id for the dish
                        // taste whose id equals this group's id.
                        if(dishList.size() > position){
							Dish dish = dishList.get(position);
                            if (dish != null) {
                                List<Taste> tastes = dish.getTasteList();
                                if (tastes != null && tastes.size() > 0) {
                                    for (int j = 0; j < tastes.size(); j++) {
                                        if (tastes.get(j).getTasteId()
                                                .equals(String.valueOf(group
                                                        .getId()))) {
                                            Log.i("口味选择", "口味选择" + j);
                                            group.check(Integer.valueOf(tastes
                                                    .get(j).getTasteDetailId()));
                                        }
                                    }
                                }
                            }
                        }
                        vgNew.addView(group);
                    }
                    // A divider goes after every taste except the last, with full width and a
                    // height of 2 px.
                    if (i != tasteList.size() - 1) {
                        DashedLine line = new DashedLine(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 2);
                        line.setLayoutParams(lp);
                        vgNew.addView(line);
                    }
                }
            }
            return vgNew;
        }

        /**
         * The button id is the option's detail id parsed as an int, which is why checkedId can be
         * matched against detail ids.
         */
        private void createRadioButton(
                List<ExpandInfo> expandInfoList, int j,
                RadioButton childRadioButton) {
            childRadioButton.setText(expandInfoList.get(j).getRemark());
            childRadioButton.setId(Integer.valueOf(expandInfoList.get(j)
                    .getTasteDetailId()));
            childRadioButton.setGravity(Gravity.CENTER);
            childRadioButton.setSingleLine();
            // 设置raiobutton宽高实现三等分屏幕
            int width = (DeviceUtil.screenWidth(PersonalTailorDetailActivity.this)
                    - ViewsUtil.dip2px(context, 100))
                    / 3;
            int height = ViewsUtil.dip2px(context, 30);
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width, height);
            Params.setMargins(20, 20, 20, 20);
            childRadioButton.setLayoutParams(Params);
        }

        /**
         * Writes each condiment's taste entries to the log and changes nothing.
         */
        private void IterableMap() {
            for (int i = 0; i < selectedCondimentsList.size(); i++) {
                List<Taste> tastes = selectedCondimentsList.get(i)
                        .getTasteList();
                if (tastes != null) {
                    for (int j = 0; j < tastes.size(); j++) {
                        Log.i("IterableMap", "@ Dish:" + i + "Taste:" + tastes.get(j));
                    }
                }
            }
        }
    }

    /**
     * Shared by the header click handler, showRemark and the last row in getView to decide which
     * remark field is visible.
     */
    private boolean isShow = false;
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();

    /**
     * Creates the static list on first use and accepts duplicates.
     */
    public static void addActivities(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);

    }

    /**
     * Needs addActivities to have run at least once, because the list is created there. It
     * finishes each non-null entry, then clears the list so later saves start from empty.
     */
    private void finishActivitys() {
        int length = activities.size();
        for (int i = 0; i < length; i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * Same formatting as the adapter's setPrice. Example: "8" gives "8.00元".
     */
    public String setPrice(String detailPrice) {
        float price = Float.parseFloat(detailPrice);
        DecimalFormat df = new DecimalFormat("#.00");
        String formatPrice = df.format(price);
        return formatPrice + "元";
    }

}
