/*
 * Shows the signed-in user's saved DIY chafing-dish items as a collapsible list inside a
 * LinearLayout, lets the user raise, lower, edit or delete picks, and keeps the shared selection
 * tallies in step. Data flows from getHisDiyList, a POST keyed by store and user, through
 * filtering by checkHisGuodiIsCorrect, operateDataSource and createDataSources into
 * historyDataSource, which showHisList binds to a new HisGuodiDIYListAdapter; row actions come
 * back through HisGuodiDIYListAdapterHandler. Chosen quantities live on the Menus objects and in
 * the static selectedMenus map, mirrored in ChafingdishListActivity.alreadySelectedCount and
 * reported to the HisChafingdishDIYListHandler and, outside "advance" mode, to the root and
 * food-list handlers. init must run before any selection call because it creates selectedMenus,
 * and outside "advance" mode getDivChafingdishList must load the catalog first, or every item is
 * filtered out.
 */
package com.talriza.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.DIYActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.adapter.HisGuodiDIYListAdapter;
import com.talriza.bean.BaseBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.Menus;
import com.talriza.bean.MenutypesBean;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.model.HisChfingdish;
import com.talriza.net.HttpRequestHelper;
import com.talriza.net.URLConnection;
import com.talriza.request.DeleteGuodiDiyRequest;
import com.talriza.request.GetHisGuodiDiyRequest;
import com.talriza.request.HttpAgent;
import com.talriza.request.HttpAgentArg;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ViewsUtil;
import com.talriza.utils.XmlParse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 锅底
 */
public class HisChafingdishDIYList extends LinearLayout {
    /**
     * The list currently bound to the adapter. A load replaces it with the filtered server list,
     * and the expand toggle points it at either historyDataSourceClone or historyDataSourceFirst.
     * Being static, it is shared by every instance of this view.
     */
    public static List<Menus> historyDataSource = new ArrayList<Menus>();
    public HisGuodiDIYListAdapter adapter;
    public HashMap<Integer, Integer> listCount;
    /**
     * Read by checkHisGuodiIsCorrect in "advance" mode, where saved ids must match one of these
     * beans' menu ids; it is not assigned in this class, so the owner must set it before an
     * "advance" load.
     */
    public ArrayList<FoodTypeBean> userPanlist;

    /**
     * Keyed by menu id (getMenuid); each value is the Menus whose selectedCount holds the quantity
     * picked. It is created in init, so every method reading it needs init to have run first.
     */
    public static Map<String, Menus> selectedMenus;
    public static boolean isedit = false;
    /**
     * Lists longer than this (100) can be collapsed to their first 100 items behind the more
     * button; at or below it the whole list shows and the bottom bar is hidden.
     */
    private static final int THEMAXSHOWCOUNT = 100;
    /**
     * The SHOW pair labels the button while collapsed and the HIDE pair while expanded; the click
     * listener and createExpand swap them.
     */
    private static final String SHOWMORETEXT = "点击浏览更多记录";
    private static final String SHOWMOREICON = "▼";
    private static final String HIDEMORETEXT = "仅显示近三条记录";
    private static final String HIDEMOREICON = "▲";

    private Button btnMore;
    private TextView tv_more_icon;
    private ListView lv_hisChafingdishList;
    /**
     * Holds the more button; only createUnExpand makes it visible, and initUI and the short-list
     * path hide it.
     */
    private RelativeLayout rlBottom;
    private Context context;
    public TextView foodnum;

    /**
     * 支持修改的标志
     */
    public boolean addOrEdit;
    private String shopId;
    private String userId;
    private HisChafingdishDIYListHandler handler;

    /**
     * Full copy of the last loaded list, built by createDataSources; getHisGuodiCount prefers it
     * so the count ignores collapsing.
     */
    private List<Menus> historyDataSourceClone;
    /**
     * First 100 items, rebuilt only when a load has more than 100; with shorter lists it keeps
     * whatever it held before.
     */
    private List<Menus> historyDataSourceFirst;

    /**
     * Upper bound for alreadySelectedCount, enforced by plus in "advance" mode and by the
     * automatic pick in setAdatperToCreateUI.
     */
    private int allowSelectedMaxCount;
    /**
     * False until the first successful list load; that load goes through initCreate and later ones
     * through setAdatperToCreateUI. initData also fetches only while this is false.
     */
    private boolean isInit;
    /**
     * Size of the previous load; when the new list exceeds 100 and is expanded, a previous size of
     * exactly 100 makes it collapse.
     */
    private int oldHisCount;

    /**
     * Set after a successful delete so the refresh that follows skips automatically picking the
     * newest item; every path through setAdatperToCreateUI or the empty branch of initCreate
     * resets it.
     */
    private boolean isDeleteUpdate;

    /**
     * 展开状态
     */
    private enum ExpandStatus {
        /**
         * UnExpand shows historyDataSourceFirst, Expand shows historyDataSourceClone.
         */
        UnExpand,
        Expand
    }

    ;

    /**
     * 展开状态设置
     */
    private ExpandStatus expandStatus = ExpandStatus.UnExpand;

    /**
     * Each constructor ends in getControlsRef, so however the view is created its layout is
     * inflated and it starts hidden.
     */
    public HisChafingdishDIYList(Context context) {
        super(context);
        getControlsRef(context);

    }

    public HisChafingdishDIYList(Context context, AttributeSet attrs) {
        super(context, attrs);
        getControlsRef(context);
    }

    public HisChafingdishDIYList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getControlsRef(context);
    }

    /**
     * The view stays hidden until a load returns at least one item.
     */
    private void initUI() {
        setVisibility(View.GONE);
        rlBottom.setVisibility(View.GONE);
    }


    /**
     * 设置历史数据里面被选择的正确状态
     *
     * @param hisMenuId
     * @param count
     */
    public void setSelectedHisGuodi(String hisMenuId, int count, Menus menu) {
        // Sets the quantity on the selectedMenus entry and on every adapter item with the same id,
        // without touching ChafingdishListActivity.alreadySelectedCount; ids not already selected
        // are ignored and the adapter must exist.
        if (selectedMenus.containsKey(hisMenuId)) {
            Menus menus = selectedMenus.get(hisMenuId);
            menus.setSelectedCount(count);
            for (Menus srcMenus : adapter.menuList) {
                if (srcMenus.getMenuid().equals(hisMenuId)) {
                    srcMenus.setSelectedCount(count);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取历史锅底真个数量
     *
     * @return
     */
    public int getHisGuodiCount() {
        // Counts the full list rather than what is shown: with 120 items collapsed,
        // historyDataSource holds 100 but this returns 120 from the clone.
        int count = 0;
        if (historyDataSourceClone != null)
            count = historyDataSourceClone.size();
        else if (historyDataSource != null)
            count = historyDataSource.size();
        return count;
    }

    /**
     * 设置历史数据里面被选择的正确状态
     *
     * @param hisMenuId
     * @param count
     */
    public void setSelectedHisGuodi(String hisMenuId, int count) {
        // Like the three-argument overload, but first moves the shared tally by the difference: an
        // entry going from 2 to 5 adds 3, one going from 4 to 1 subtracts 3.
        if (selectedMenus.containsKey(hisMenuId)) {
            Menus menus = selectedMenus.get(hisMenuId);
            ChafingdishListActivity.alreadySelectedCount += count
                    - menus.getSelectedCount();
            menus.setSelectedCount(count);
            for (Menus srcMenus : adapter.menuList) {
                if (srcMenus.getMenuid().equals(hisMenuId)) {
                    srcMenus.setSelectedCount(count);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取历史被选择的总数据
     *
     * @return
     */
    public int getSelectedHisGuodiCount() {
        // Sums quantities over all selected entries; entries already at zero add nothing.
        int count = 0;
        for (String key : selectedMenus.keySet()) {
            count += selectedMenus.get(key).getSelectedCount();
        }
        return count;
    }

    /**
     * 获取被选择的数据
     *
     * @return
     */
    public List<FoodTypeBean> getSelectedHisGuodi() {
        // Builds one FoodTypeBean per entry with a quantity above zero, marked isHis and carrying
        // the menu id as hisMenuId and the primary id as menu id. The order follows HashMap
        // iteration, not list order.
        List<FoodTypeBean> selectedHisGuodi = new ArrayList<FoodTypeBean>();
        for (String key : selectedMenus.keySet()) {
            Menus menus = selectedMenus.get(key);
            if (menus.getSelectedCount() > 0) {
                FoodTypeBean foodtypeBean = new FoodTypeBean();
                foodtypeBean.isHis = true;
                foodtypeBean.hisMenuId = key;
                foodtypeBean.setMenuName(menus.getMenuname());
                foodtypeBean.setMenuNum(new StringBuilder().append(menus.getSelectedCount()).toString());
                foodtypeBean.setMenuId(menus.getPrimaryid());
                foodtypeBean.setMenuDescription(menus.getDetail());
                try {
                    // Price is reformatted with "#.00": "12.5" becomes "12.50" and "0.5" becomes
                    // ".50"; a price that fails to parse leaves the bean's price unset but still
                    // adds the bean.
                    float priceF = Float.parseFloat(menus.getPrice());
                    DecimalFormat df = new DecimalFormat("#.00");
                    foodtypeBean.setMenuPrice(df.format(priceF));
                } catch (Exception e) {
                }
                selectedHisGuodi.add(foodtypeBean);
            }

        }
        return selectedHisGuodi;

    }

    public void addHisGuodi() {
        // Moves only the shared tally by one; no item count or handler is touched.
        ChafingdishListActivity.alreadySelectedCount++;
    }

    public void subHisGuodi() {
        ChafingdishListActivity.alreadySelectedCount--;
    }

    /**
     * Clears all selections each time it is called. userId is not set here but in initData, and it
     * is sent as the "user" header on every request.
     */
    public void init(String shopId, int allowSelectedMaxCount, HisChafingdishDIYListHandler handler) {
        this.shopId = shopId;
        this.allowSelectedMaxCount = allowSelectedMaxCount;
        selectedMenus = new HashMap<String, Menus>();
        this.handler = handler;
    }

    /**
     * 锅底刷新
     *
     * @param from
     */
    public void update(String from) {
        // No fetch happens while ChafingdishListActivity.NO_DIY is set.
        if (!ChafingdishListActivity.NO_DIY)
            getHisDiyList(from);
    }

    /**
     * Hides the view and drops the adapter; showHisList creates a new adapter the next time items
     * exist.
     */
    private void hideSelf() {
        if (historyDataSourceClone != null) {
            historyDataSourceClone.clear();
        }
        if (historyDataSource != null) {
            historyDataSourceClone.clear();
        }
        setVisibility(View.GONE);
        adapter = null;
    }

    /**
     * Inflates guo_di_diy_list with attachToRoot true, so the returned view is this layout and the
     * lookups find its children; the title text is fixed here.
     */
    private void getControlsRef(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.guo_di_diy_list, this, true);
        lv_hisChafingdishList = (ListView) view.findViewById(R.id.lv_content);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        btnMore = (Button) view.findViewById(R.id.btn_more_hisGuodi);
        tv_more_icon = (TextView) view.findViewById(R.id.tv_more_icon);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("我的锅底");
        setListeners();
        initUI();
    }

    private void setListeners() {
        btnMore.setOnClickListener(new OnClickMoreBtnListener());
    }

    public void initData(String from) {
        // Only fetches once the user is logged in and before the first successful load, and stores
        // the user id used in request headers.
        if (PublicDataTool.hasLogin && !isInit) {
            userId = PublicDataTool.userForm.getUserid();
            // Only "takeout" triggers a fetch here; every other source waits for update.
            if (!from.equals("advance") && from.equals("takeout")) {
                getHisDiyList(from);
            }
        }
    }

    /**
     * Toggles between the full and first-100 lists and swaps the labels; showHisList then rebuilds
     * the adapter because historyDataSource now points at a different list.
     */
    private class OnClickMoreBtnListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (expandStatus == ExpandStatus.UnExpand) {
                expandStatus = ExpandStatus.Expand;
                historyDataSource = historyDataSourceClone;
                tv_more_icon.setText(HIDEMOREICON);
                btnMore.setText(HIDEMORETEXT);
            } else {
                expandStatus = ExpandStatus.UnExpand;
                historyDataSource = historyDataSourceFirst;
                tv_more_icon.setText(SHOWMOREICON);
                btnMore.setText(SHOWMORETEXT);
            }
            showHisList();

        }
    }


    /**
     * 更新选择的列表
     */
    private void updateSelectedMenus() {
        // Drops entries whose quantity is zero or less. Ids are gathered first and removed in a
        // second pass because removing from a HashMap while iterating its key set throws
        // ConcurrentModificationException.
        if (selectedMenus != null) {
            List<String> needToRemove = new ArrayList<String>();
            for (String selectedId : selectedMenus.keySet()) {
                if (selectedMenus.get(selectedId).getSelectedCount() <= 0) {
                    needToRemove.add(selectedId);
                }
            }

            for (String removeId : needToRemove) {
                selectedMenus.remove(removeId);
            }
        }
    }

    private void craeteExpandHisList() {
        // Chooses the initial state from the list size alone: over 100 starts collapsed, otherwise
        // expanded.
        if (historyDataSource.size() > THEMAXSHOWCOUNT) {
            // 默认折叠状态
            expandStatus = ExpandStatus.UnExpand;
            createUnExpand();
        } else {
            // 展开状态
            expandStatus = ExpandStatus.Expand;
        }
    }


    private void createExpand() {
        // Shows the whole list; bottom bar visibility is left as it is, so callers hide it when
        // the list is short.
        expandStatus = ExpandStatus.Expand;
        historyDataSource = historyDataSourceClone;

        tv_more_icon.setText(HIDEMOREICON);
        btnMore.setText(HIDEMORETEXT);
    }

    private void createUnExpand() {
        // Shows the first 100 and the bottom bar. The listener is registered again, replacing the
        // existing one; the button labels are not changed here.
        expandStatus = ExpandStatus.UnExpand;
        historyDataSource = historyDataSourceFirst;
        rlBottom.setVisibility(View.VISIBLE);
        setListeners();
    }

    /**
     * 获取新增的数据
     *
     * @return
     */
    private Menus getNewsetHistoryMenus() {
        // Two passes: the first finds the largest numeric menu id, the second returns the last
        // item whose id string equals that number. With ids "7", "12", "9" it returns the "12"
        // item. An empty list, ids that are all negative, or an id written as "012" give null, and
        // a non-numeric id throws NumberFormatException.
        int maxIdOfChafingdish = 0;
        Menus targetHistoryChafingdish = null;
        for (Menus historyChafingdish : historyDataSource) {
            int temp = Integer.parseInt(historyChafingdish.getMenuid());
            // 比较大小
            maxIdOfChafingdish = Math.max(maxIdOfChafingdish, temp);
        }

        for (Menus historyChafingdish : historyDataSource) {
            if (historyChafingdish.getMenuid().equals(String.valueOf(maxIdOfChafingdish))) {
                targetHistoryChafingdish = historyChafingdish;
            }
        }
        return targetHistoryChafingdish;
    }

    /**
     * 对原始数据进行处理
     */
    private void operateDataSource() {
        // Rewrites each primary and child id to its part before the first "_" plus "_" and the
        // current shopId: with shopId "4", "35_9" becomes "35_4". Ids without "_" are left alone,
        // and running it twice gives the same result, which matters because a load calls it twice.
        if (historyDataSource != null) {
            String template = "_" + shopId;
            String splitTag = "_";
            for (Menus menus : historyDataSource) {
                if (menus.getPrimaryid().contains(splitTag) && menus.getChildid().contains(splitTag)) {
                    String[] pIds = menus.getPrimaryid().split(splitTag);
                    String[] cIds = menus.getChildid().split(splitTag);
                    menus.setPrimaryid(new StringBuilder().append(pIds[0]).append(template).toString());
                    menus.setChildid(new StringBuilder().append(cIds[0]).append(template).toString());
                }
            }
        }
    }


    /**
     * Receives row button actions from the adapter and applies them to the item, the shared tally
     * and the listeners.
     */
    private class HisGuodiDIYListAdapterHandler implements HisGuodiDIYListAdapter.HisGuodiDIYListAdapterClick {

        @Override
        public void onItemExecuteAction(HisGuodiDIYListAdapter.HisGuodiDIYListAdapterActionEnum action, HisGuodiDIYListAdapter.HisGuodiDIYListAdapterArg actionArg) {
            if (DebugHelper.IsDebug && DebugHelper.IsShowLog) {
                Log.d("Tag_Log", "ChafingdishListActivity.alreadySelectedCount:" + ChafingdishListActivity.alreadySelectedCount + " allowSelectedMaxCount:" + allowSelectedMaxCount);
            }
            // The current quantity is read from the row's btn_nums text, not from the model, and
            // the item is looked up again in historyDataSource by id.
            View view = actionArg.getView();
            String menuid = actionArg.getId();
            Menus menu = actionArg.getMenus();

            Button btnNums = (Button) view.findViewById(R.id.btn_nums);
            int nums = Integer.parseInt(btnNums.getText().toString());
            Menus menus = getTargMenusFromMenusList(historyDataSource, menuid);

            // The last touched id and quantity are written to the "select" preferences before any
            // action; commit writes synchronously.
            SharedPreferences sp = context.getSharedPreferences("select", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("menuid", menuid);
            edit.putInt("nums", nums);
            edit.commit();
            // NOTE:判断是否支持修改
            boolean supportEdit = checkHisGuodiIsCorrect(menus);
            switch (action) {
                // Minus does nothing at zero. In "advance" mode it only updates the item, tally
                // and handler; otherwise it also posts -8 with the price to the root handler and
                // -2 (quantity reached 0) or -3 to FoodListActivity.handler, with the name, price,
                // primary id and new quantity in the bundle.
                case minus:
                    if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
                        if (nums > 0) {
                            ChafingdishListActivity.alreadySelectedCount--;
                            nums--;
                            menus.setSelectedCount(nums);
                            adapter.notifyDataSetChanged();
                            addSelectedMenus(menus.getMenuid(), menus);
                            if (handler != null) {
                                handler.sub(menus);
                            }
                        }
                    } else {
                        if (nums > 0) {
                            ChafingdishListActivity.alreadySelectedCount--;
                            nums--;
                            menus.setSelectedCount(nums);
                            adapter.notifyDataSetChanged();
                            addSelectedMenus(menus.getMenuid(), menus);
                            Message message = new Message();
                            message.what = -8;
                            message.obj = menus.getPrice();
                            OrderFoodRootActivity.rootHandler.sendMessage(message);

                            Message msg = new Message();
                            if (nums == 0) {
                                msg.what = -2;
                            } else {
                                msg.what = -3;
                            }
                            Bundle data = new Bundle();
                            data.putString("name", menus.getMenuname());
                            data.putString("price", menus.getPrice());
                            data.putString("menuId", menus.getPrimaryid());
                            data.putString("one_count", String.valueOf(nums));
                            data.putBoolean("isDish", true);
                            msg.setData(data);
                            FoodListActivity.handler.sendMessage(msg);
                            if (handler != null) {
                                handler.sub(menus);
                            }
                        }
                    }
                    break;
                case plus:

                    // In "advance" mode the cap is checked before the item check: with a cap of 3
                    // and a tally of 3, the user gets the limit toast and handler.isfull, even for
                    // an item that cannot be edited.
                    if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
                        if (ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount) {

                            if(!supportEdit){
                                CommonUtil.Toast(context,"您保存的锅底本店已下架!");
                                return;
                            }
                            ChafingdishListActivity.alreadySelectedCount++;
                            nums++;
                            menus.setSelectedCount(nums);
                            adapter.notifyDataSetChanged();
                            addSelectedMenus(menus.getMenuid(), menus);
                            if (handler != null) {
                                handler.add(menus);
                            }
                        } else {
                            CommonUtil.Toast(context, "您最多能选择" + allowSelectedMaxCount + "份锅底");
                            if (handler != null) {
                                handler.isfull();
                            }
                        }
                    } else {
                        // Outside "advance" mode there is no cap check here; a raise posts -7 with
                        // the price to the root handler and -1 (quantity became 1) or -3 to the
                        // food list.
                        if (supportEdit) {
                            ChafingdishListActivity.alreadySelectedCount++;
                            nums++;
                            menus.setSelectedCount(nums);
                            adapter.notifyDataSetChanged();
                            addSelectedMenus(menus.getMenuid(), menus);
                            Message message = new Message();
                            message.what = -7;
                            message.obj = menus.getPrice();
                            OrderFoodRootActivity.rootHandler.sendMessage(message);

                            Message msg = new Message();
                            if (nums == 1) {
                                msg.what = -1;
                            } else {
                                msg.what = -3;
                            }
                            Bundle data = new Bundle();
                            data.putString("name", menus.getMenuname());
                            data.putString("price", menus.getPrice());
                            data.putString("menuId", menus.getPrimaryid());
                            data.putString("one_count", String.valueOf(nums));
                            data.putBoolean("isDish", true);
                            msg.setData(data);
                            FoodListActivity.handler.sendMessage(msg);
                            if (handler != null) {
                                handler.add(menus);
                            }
                        } else {

                            CommonUtil.Toast(context, "您保存的锅底本店已下架!");
                        }
                    }
                    break;
                // Opens DIYActivity for this item. When the context is ChafingdishListActivity,
                // the item's selection is first stepped down to zero one unit at a time, so a
                // quantity of 3 produces three sub calls and, outside "advance" mode, three pairs
                // of messages.
                case edit:
                    HisChfingdish hisChfingdish = new HisChfingdish(menu);
                    Bundle bundle = new Bundle();
                    bundle.putInt("hisGuodiDIYCount", historyDataSource.size());
                    bundle.putString("shopId", shopId);
                    bundle.putBoolean("supportEdit", supportEdit);
                    bundle.putSerializable("hisGuodiDIYItem", hisChfingdish);
                    Intent intent = new Intent(HDLApplication.getInstance(), DIYActivity.class);
                    intent.putExtras(bundle);
                    if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
                        if (context instanceof ChafingdishListActivity) {
                            intent.putExtra("from", "advance");
                            while (nums > 0) {
                                ChafingdishListActivity.alreadySelectedCount--;
                                nums--;
                                menus.setSelectedCount(nums);
                                adapter.notifyDataSetChanged();
                                addSelectedMenus(menus.getMenuid(), menus);
                                if (handler != null) {
                                    handler.sub(menus);
                                }
                            }
                        }
                    } else {
                        if (context instanceof ChafingdishListActivity) {
                            intent.putExtra("from", "takeout");
                            // Outside "advance" mode the stepping down only happens when the item
                            // has a positive quantity in selectedMenus.
                            if (selectedMenus.containsKey(menus.getMenuid()) && selectedMenus.get(menus.getMenuid()).getSelectedCount() > 0) {
                                Log.d("123","sdf");
                                while (nums > 0) {
                                    ChafingdishListActivity.alreadySelectedCount--;
                                    nums--;
                                    menus.setSelectedCount(nums);
                                    adapter.notifyDataSetChanged();
                                    addSelectedMenus(menus.getMenuid(), menus);
                                    Message message = new Message();
                                    message.what = -8;
                                    message.obj = menus.getPrice();
                                    OrderFoodRootActivity.rootHandler.sendMessage(message);
                                    Message msg = new Message();
                                    msg.what = -2;
                                    Bundle data = new Bundle();
                                    data.putString("name", menus.getMenuname());
                                    data.putString("price", menus.getPrice());
                                    data.putString("menuId", menus.getPrimaryid());
                                    data.putString("one_count", String.valueOf(nums));
                                    data.putBoolean("isDish", true);
                                    msg.setData(data);
                                    FoodListActivity.handler.sendMessage(msg);
                                    if (handler != null) {
                                        handler.sub(menus);
                                    }
                                }
                            }

                        }
                    }
                    // The intent is started from the application context, not an activity, so it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    HDLApplication.getInstance().startActivity(intent);

                    break;
                case delete:
                    // Uses the ids from the adapter's own Menus; the removal itself waits for the
                    // confirm dialog.
                    deleteItem(menu.getMenuid(), menu.getPrimaryid());
                    break;
            }
        }
    }

    /**
     * Shows a two-button confirm; only the positive button calls deleteGuodiDiy, and the negative
     * one just closes.
     */
    private void deleteItem(final String menuid, final String primaryId) {
        AlertTools.showTwoBtnAlert(context, "提示", "您确认要删除吗？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除锅底
                        deleteGuodiDiy(menuid, primaryId);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * 拉取DIY锅底
     */
    private void getHisDiyList(String from) {
        // 调用正面的DIY列表
        String url = Constant.GETHISGUODIDIY;

        // Asks the server for the user's saved DIY items for this store, with type "1" for
        // "advance" and "0" otherwise, and the user id as the "user" header.
        GetHisGuodiDiyRequest getHisGuodiDiyRequest = new GetHisGuodiDiyRequest();
        getHisGuodiDiyRequest.setStoreId(String.valueOf(shopId));
        if ("advance".equals(from)) {
            getHisGuodiDiyRequest.setType("1");
        } else {
            getHisGuodiDiyRequest.setType("0");
        }
        Header[] headers = new Header[]{new BasicHeader("user", userId)};
        HttpEntity entity = HttpRequestHelper.createHttpEntity(getHisGuodiDiyRequest);
        HttpRequestHelper.post(url, entity, headers, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        DebugHelper.LogHttpMethods(url, getHisGuodiDiyRequest, responseBody, error);
                        // On network failure only a toast appears; handler.onLoadComplete is not
                        // called on this path.
                        CommonUtil.Toast(HDLApplication.getInstance(), "请检测您的网络是否通畅");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        DebugHelper.LogHttpMethods(url, getHisGuodiDiyRequest, responseBody);
                        // An empty body shows a toast and returns before onLoadComplete.
                        if (responseBody == null) {
                            CommonUtil.Toast(HDLApplication.getInstance(), "没有数据");
                            return;
                        }

                        String responseString = new String(responseBody);
                        MenutypesBean menutypesBean = XmlParse.XmlParseToBeanNew(responseString, MenutypesBean.class);
                        // Any return code other than "0" shows the server's message but still
                        // reaches onLoadComplete below.
                        if (menutypesBean == null || !menutypesBean.getReponseresult().getReturncode().equals("0")) {
                            CommonUtil.Toast(HDLApplication.getInstance(), "获取DIY锅底列表失败，原因:"
                                    + (menutypesBean != null ? menutypesBean.getReponseresult().getReturnmsg() : ""));
                        } else {
                            // A response with no menu type goes through getHisDiyListReject, which
                            // hides the view.
                            if (menutypesBean.getMenutypes() == null || menutypesBean.getMenutypes().getMenutype() == null)
                                getHisDiyListReject();
                            else {
                                historyDataSource = menutypesBean.getMenutypes().getMenutype().getMenulist();
                                List<Menus> tmp = new ArrayList<>();
                                // Keeps only items whose primary and child ids both exist in the
                                // current menu, so the list shown can be shorter than what the
                                // server returned.
                                for (Menus m : historyDataSource)
                                {   Log.d("123", new StringBuilder().append(m.getSelectedCount()).append("NNP").toString());
                                    if (checkHisGuodiIsCorrect(m))
                                        tmp.add(m);
                                }
                                //过滤不支持的锅底
                                historyDataSource = tmp;
                                getHisDiyListAllow();
                            }
                        }
                        // Runs after every parsed response, whether it held items, none, or an
                        // error code.
                        if (handler != null) {
                            handler.onLoadComplete();
                        }
                    }
                }
        );
    }

    /**
     * 创建数据源
     */
    private void createDataSources() {
        // Old lists are cleared before being replaced. The clone holds the same Menus objects as
        // historyDataSource, so quantities set through either list are shared.
        if (historyDataSourceClone != null)
            historyDataSourceClone.clear();
        if (historyDataSourceFirst != null)
            historyDataSourceFirst.clear();
        Log.i("diy", "go others");
        historyDataSourceClone = new ArrayList<Menus>(historyDataSource.size());
        for (int index = 0; index < historyDataSource.size(); index++) {
            historyDataSourceClone.add(historyDataSource.get(index));
        }
        // The first-100 list is built only for lists over 100; for 150 items it holds items 0 to
        // 99.
        if (historyDataSource.size() > THEMAXSHOWCOUNT) {
            // 添加折叠数据
            historyDataSourceFirst = new ArrayList<Menus>(THEMAXSHOWCOUNT);
            for (int index = 0; index < THEMAXSHOWCOUNT; index++) {
                historyDataSourceFirst.add(historyDataSource.get(index));
            }
        }
    }

    /**
     * 初始化创建
     */
    private void initCreate() {
        // First-load path. An empty list hides the view; otherwise the whole list is shown.
        // createUnExpand is not called here, so a first list over 100 shows in full without the
        // bottom bar until a later load.
        if (historyDataSource != null)
            oldHisCount = historyDataSource.size();

        if (historyDataSource == null || historyDataSource.size() == 0) {
            hideSelf();
            isDeleteUpdate = false;
        } else {
            // 创建数据源列表
            setVisibility(View.VISIBLE);
            showHisList();

        }
    }

    /**
     * DIY锅底创建（同通过）
     */
    private synchronized void getHisDiyListAllow() {
        // Ids are normalised and both lists built before either path runs. Later loads restore
        // selections, then pick the view: over 100 and collapsed stays collapsed; over 100 and
        // expanded collapses only if the previous size was exactly 100 (100 to 101 collapses, 120
        // to 130 stays expanded); 100 or fewer shows everything with the bar hidden.
        operateDataSource();
        createDataSources();
        if (!isInit) {
            isInit = true;
            initCreate();
        } else {
            setAdatperToCreateUI();
            if (historyDataSource.size() > THEMAXSHOWCOUNT) {
                if (expandStatus == ExpandStatus.UnExpand) {
                    // 可展开状态
                    createUnExpand();
                } else {
                    // 展开状态
                    if (oldHisCount == THEMAXSHOWCOUNT) {
                        createUnExpand();
                    } else {
                        createExpand();
                    }

                }
            } else {
                createExpand();
                if (historyDataSource.size() <= THEMAXSHOWCOUNT) {
                    rlBottom.setVisibility(View.GONE);
                }
            }

            oldHisCount = historyDataSource.size();
            showHisList();
        }
    }

    private void setAdatperToCreateUI() {
        // Empty lists hide the view and stop here. Otherwise, with existing selections, the tally
        // is rebuilt from zero by copying each old quantity onto the matching new Menus and
        // re-keying the map to it; selected ids missing from the new list stay in the map but are
        // left out of the tally.
        updateSelectedMenus();// 需要先调用，确保selectedMenus中元素的选择数量都大于0
        if (historyDataSource == null || historyDataSource.size() == 0) {
            hideSelf();
            isDeleteUpdate = false;
            return;
        }
        operateDataSource();
        addOrEdit = false;
        if (selectedMenus != null && selectedMenus.size() > 0) {
            ChafingdishListActivity.alreadySelectedCount = 0;
            for (Menus historyChafingdish : historyDataSource) {
                String historyChafingdishId = historyChafingdish.getMenuid();

                if (selectedMenus.containsKey(historyChafingdishId)) {
                    Menus selectedChafingdish = selectedMenus.get(historyChafingdishId);
                    historyChafingdish.setSelectedCount(selectedChafingdish.getSelectedCount());
                    addSelectedMenus(historyChafingdishId, historyChafingdish);
                    ChafingdishListActivity.alreadySelectedCount += historyChafingdish.getSelectedCount();
                }

            }
            // Unless this refresh follows a delete, one unit is added to the newest item when
            // under the cap: with a cap of 2 and a rebuilt tally of 1 it becomes 2. Outside
            // "advance" mode the same -7 and -1 or -3 messages as a plus are posted.
            if (!isDeleteUpdate
                    && ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount) {
                Menus targetHistoryChafingdish = getNewsetHistoryMenus();
                targetHistoryChafingdish.setSelectedCount(targetHistoryChafingdish.getSelectedCount() + 1);
                addSelectedMenus(targetHistoryChafingdish.getMenuid(), targetHistoryChafingdish);
                ChafingdishListActivity.alreadySelectedCount++;
                if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
                } else {
                    Message message = new Message();
                    message.what = -7;
                    message.obj = targetHistoryChafingdish.getPrice();
                    OrderFoodRootActivity.rootHandler.sendMessage(message);

                    Message msg = new Message();
                    msg.what = targetHistoryChafingdish.getSelectedCount() == 1 ? -1 : -3;
                    Bundle data = new Bundle();
                    data.putString("name", targetHistoryChafingdish.getMenuname());
                    data.putString("price", targetHistoryChafingdish.getPrice());
                    data.putString("menuId",
                            targetHistoryChafingdish.getPrimaryid());
                    data.putString("one_count", String.valueOf(targetHistoryChafingdish.getSelectedCount()));
                    data.putBoolean("isDish", true);
                    msg.setData(data);
                    FoodListActivity.handler.sendMessage(msg);
                }
                if (handler != null) {
                    handler.add(targetHistoryChafingdish);
                }
            }

        } else {
            Log.println(Log.ASSERT, "isDiy", new StringBuilder().append(ChafingdishListActivity.isDiy).toString());
            Log.d("123", "1B");
            // With nothing selected, the newest item is set to 1 only when
            // ChafingdishListActivity.isDiy is set and the cap allows it; isDiy is cleared
            // afterwards either way, so this happens once per flag.
            if (ChafingdishListActivity.isDiy) {
                if (!isDeleteUpdate
                        && ChafingdishListActivity.alreadySelectedCount < allowSelectedMaxCount) {
                    Log.d("123", "2B");
                    Menus targetHistoryChafingdish = getNewsetHistoryMenus();
                    targetHistoryChafingdish.setSelectedCount(1);
                    addSelectedMenus(targetHistoryChafingdish.getMenuid(), targetHistoryChafingdish);
                    ChafingdishListActivity.alreadySelectedCount++;

                    if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {

                        Log.println(Log.ASSERT, "外卖", "if");

                    } else {

                        Log.println(Log.ASSERT, "外卖", "else");
                        Message message = new Message();
                        message.what = -7;
                        message.obj = targetHistoryChafingdish.getPrice();
                        OrderFoodRootActivity.rootHandler.sendMessage(message);

                        Message msg = new Message();
                        msg.what = -1;
                        Bundle data = new Bundle();
                        data.putString("name", targetHistoryChafingdish.getMenuname());
                        data.putString("price", targetHistoryChafingdish.getPrice());
                        data.putString("menuId",
                                targetHistoryChafingdish.getPrimaryid());
                        data.putString("one_count", "1");
                        data.putBoolean("isDish", true);
                        msg.setData(data);
                        FoodListActivity.handler.sendMessage(msg);
                    }
                    if (handler != null) {
                        handler.add(targetHistoryChafingdish);
                    }

                }
                ChafingdishListActivity.isDiy = false;
            }
        }
        setVisibility(View.VISIBLE);
        isDeleteUpdate = false;

    }

    private void showHisList() {
        // Builds a new adapter with a new action handler on every call, then sizes the ListView to
        // the total height of its rows.
        if (historyDataSource != null && historyDataSource.size() > 0) {
            adapter = new HisGuodiDIYListAdapter(context, historyDataSource, new HisGuodiDIYListAdapterHandler());
            adapter.notifyDataSetChanged();
            lv_hisChafingdishList.setAdapter(adapter);

            ViewsUtil.setListViewHeightBasedOnChildren(lv_hisChafingdishList);
        } else {
            hideSelf();
        }
    }

    /**
     * DIR锅底（拒绝）
     */
    private void getHisDiyListReject() {
        // Clearing the list makes setAdatperToCreateUI prune zero selections, hide the view and
        // reset isDeleteUpdate.
        historyDataSource = null;
        setAdatperToCreateUI();
    }

    /**
     * 删除DIY锅底
     *
     * @param menuid
     */
    private void deleteGuodiDiy(final String menuid, final String primaryId) {
        // The delete type comes from ChafingdishListActivity.from, not from the list's own load.
        // On return code "0" it marks the next refresh as a delete update, removes the item's
        // selection and reloads; a failed request or null result does nothing.
        String url = Constant.DELETEGUODIDIY;
        DeleteGuodiDiyRequest deleteGuodiDiyRequest = new DeleteGuodiDiyRequest();
        deleteGuodiDiyRequest.setGuodiDiyId(menuid);
        if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
            deleteGuodiDiyRequest.setType("1");
        } else {
            deleteGuodiDiyRequest.setType("0");
        }
        Header[] headers = new Header[]{new BasicHeader("user", userId)};
        HttpAgent.Post(url, deleteGuodiDiyRequest, headers,
                BaseBean.class, false,
                new HttpAgent.HttpAgentHandler() {

                    @Override
                    public void onHttpFinish(HttpAgentArg agentArg) {
                        if (agentArg.getResultEnum() == HttpAgentArg.HttpAgentResultEnum.Success) {
                            BaseBean baseBean = (BaseBean) agentArg.getDataObject();

                            if (baseBean == null) {
                                return;
                            }
                            // 删除锅底
                            if (baseBean.getReponseresult().getReturncode()
                                    .equals("0")) {
                                CommonUtil.Toast(HDLApplication.getInstance(), "删除成功");
                                isDeleteUpdate = true;
                                removeSelectedMenus(menuid);
                                update(ChafingdishListActivity.from);
                            } else {
                                CommonUtil.Toast(HDLApplication.getInstance(),
                                        "删除失败，请稍后重试,原因:"
                                                + baseBean.getReponseresult()
                                                .getReturnmsg());
                            }
                        }

                    }
                });
    }

    /**
     * 检查锅底是否是正确的
     *
     * @param menus
     * @return
     */
    private boolean checkHisGuodiIsCorrect(Menus menus) {
        // An item counts only when both its primary and child ids are found. In "advance" mode
        // full ids are compared with userPanlist menu ids; otherwise the parts before the first
        // "_" are compared, so primary "35_4" and child "80_4" pass when the catalog has "35_1"
        // and "80_2".
        String pId = menus.getPrimaryid();
        String cId = menus.getChildid();
        Log.e("pid:",pId);
        Log.e("cid",cId);
        String[] newPid = pId.split("_");
        String[] newCid = cId.split("_");
        // 正面使用全局全局数据
        if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
            for (FoodTypeBean food : userPanlist) {
                if (food.getMenuId().equals(pId)) {
                    pId = null;
                }

                if (food.getMenuId().equals(cId)) {
                    cId = null;
                }
            }
            return pId == null && cId == null;
        } else {
            // 外卖锅底需判断总列表是否有此锅底存在
            if (allChafingdishList1 != null) {
                for (Menus food : allChafingdishList1) {
                    if (food.getMenuid().substring(0, food.getMenuid().indexOf("_"))
                            .equals(newPid[0])) {
                        pId = null;
                    }

                    if (food.getMenuid().substring(0, food.getMenuid().indexOf("_"))
                            .equals(newCid[0])) {
                        cId = null;
                    }
                }
            }
            return pId == null && cId == null;
        }
    }

    /**
     * 添加dis锅底
     */
    private void addSelectedMenus(String historyChafingdishId, Menus historyChafingdish) {
        // put replaces any earlier object under the same id, so the map always holds the most
        // recently passed Menus.
        selectedMenus.put(historyChafingdishId, historyChafingdish);
    }

    /**
     * 移除指定的锅底
     */
    private void removeSelectedMenus(String historyMenuId) {
        // Subtracts the item's whole quantity from the tally and reports it: a quantity of 2 with
        // a tally of 5 leaves 3 and calls delete(2, menu). Ids not selected are ignored.
        if (selectedMenus.containsKey(historyMenuId)) {
            Menus menu = selectedMenus.get(historyMenuId);
            int selectedCount = menu.getSelectedCount();
            selectedMenus.remove(historyMenuId);
            ChafingdishListActivity.alreadySelectedCount -= selectedCount;
            if (handler != null) {
                handler.delete(selectedCount, menu);
            }

        }
    }

    /**
     * 获得指定列表指定的元素
     *
     * @param list
     * @param menunsId
     * @return
     */
    private Menus getTargMenusFromMenusList(List<Menus> list, String menunsId) {
        // Returns the last match by menu id; a null list or no match gives null.
        Menus menusResult = null;
        if (list != null) {
            for (Menus menus : list) {
                if (menus.getMenuid().equals(menunsId))
                    menusResult = menus;
            }
            return menusResult;
        } else
            return menusResult;
    }

    /**
     * 锅底
     */
    public interface HisChafingdishDIYListHandler {
        /**
         * Called once per unit added, by plus, by the automatic pick after a load, or by the
         * stepping in edit; sub is its counterpart for each unit removed.
         */
        void add(Menus hisChafingdish);

        void sub(Menus hisChafingdish);

        /**
         * Receives the number of units dropped when a deleted item had a selection.
         */
        void delete(int count, Menus hisChafingdish);

        /**
         * Fired only by plus in "advance" mode when the tally has reached the cap.
         */
        void isfull();

        /**
         * Fired after each list response that reached parsing, even one carrying an error code.
         */
        void onLoadComplete();
    }


    //外卖锅底列表
    private List<Menus> allChafingdishList1 = null;

    /**
     * True when the id equals the part before the first "_" of a catalog id: "35" matches "35_1".
     * An empty id or a catalog that has not loaded yet gives false.
     */
    public boolean isThereByMenuId(String sMenuId) {
        if (allChafingdishList1 == null || StringUtil.isNullOrEmpty(sMenuId))
            return false;

        for (int i = 0; i < allChafingdishList1.size(); i++) {
            String sMenuid_tmp = allChafingdishList1.get(i).getMenuid();
            if (sMenuId.equals(sMenuid_tmp.substring(0, sMenuid_tmp.indexOf("_")))) {
                return true;
            }
        }

        return false;
    }

    /**
     * GET
     *
     * @param sp 手机存储
     */
    public void getDivChafingdishList(final SharedPreferences sp) {
        // Loads the store's full menu catalog in the background from the saved shopid, cityid and
        // provinceid, then parses it on the UI thread, stores it for checkHisGuodiIsCorrect and
        // isThereByMenuId, and reloads the saved list so it is filtered against the new catalog.
        new AsyncTask<String, Integer, Object>() {
            //在onPreExecute后执行
            @Override
            protected Object doInBackground(String... params) {
                String path = Constant.GETGUODIDIY;
                String storeId = sp.getString("shopid", "");
                String cityid = sp.getString("cityid", "");
                String provinceid = sp.getString("provinceid", "");

                InputStream inputStream = null;
                String xml = "<body>" +
                        "<storeId>" + storeId + "</storeId>" +
                        "<cityid>" + cityid + "</cityid>" +
                        "<provinceid>" + provinceid + "</provinceid>" +
                        "</body>";
                try {
                    // A failed connection is only logged, and the null stream is passed on to
                    // onPostExecute.
                    inputStream = URLConnection.getInputStream(context, path, xml);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return inputStream;
            }

            //doInBackground后执行
            protected void onPostExecute(Object result) {
                String response = null;
                try {
                    // A read failure stops processing without touching the catalog or the list.
                    response = PellevelTools.inputStreamToString((InputStream) result);
                    Log.i("GET_NEWGUODI", response);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    MenutypesBean menutypesBean = XmlParse.XmlParseToBean(response, MenutypesBean.class);
                    // Only return code "0" replaces the catalog and triggers update; any other
                    // code keeps the previous catalog.
                    if (menutypesBean.getReponseresult().getReturncode().equals("0")) {
                        allChafingdishList1 = menutypesBean.getMenutypes().getMenutype().getMenulist();
                        update(ChafingdishListActivity.from);//锅底刷新
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.execute("");
    }
}
