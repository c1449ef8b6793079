/*
 * Shows a hot-pot builder screen. The left list holds base-ingredient dishes loaded from the
 * server. The right grid holds pot slots, and their count (1, 2 or 4), columns and background
 * follow the pot type index cmd. onCreate inflates takeout_cus, sets up the double pot through
 * initGridView and starts two loads; doInBackgrounds fetches each one and doInUIs parses the dish
 * XML into potData maps, then builds PotAdapter and wires both click listeners. Tapping a row
 * raises its dish_count and fills the first free slot, recording slot-to-row in dataMapping;
 * tapping a filled slot reverses this. The pointer buttons step cmd, and chViewAttr resets slots,
 * counts and clickTimes.
 */
package com.talriza.activity.orderDinner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.FoodListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.utils.DES;
import com.talriza.utils.ImageLoaderHelper;
import com.talriza.utils.RandomUtil;
import com.talriza.utils.XmlParse;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChafingdishList2Activity extends HDLRootActivity implements
        RadioGroup.OnCheckedChangeListener {
    //region 数据
    private static final int LOAD_DISH_DATA = 0;
    private static final int LOAD_CUS_DATA = 1;
    /**
     * The four arrays here are all indexed by cmd (0, 1 or 2), so they must stay the same length.
     * POT_NUM[cmd] is both the slot count and the cap on clickTimes; for example, cmd 2 gives a
     * 2x2 grid of 4 slots.
     */
    private static final int[] POT_BG = {R.drawable.single_pot_bg, R.drawable.spell_pot_bg, R.drawable.four_pot_bg};
    private static final int[] POT_NUM = {1, 2, 4};
    private static final int[] GRID_COLUMN_NUM = {1, 2, 2};
    private static final int[] PAN_TYPE = {
            R.string.single_pot, R.string.double_pot, R.string.four_pot
    };
    private HDLApplication myApp;
    private RadioGroup radioGroup;
    private FrameLayout flContainer;
    // takeout_cus布局相关控件
    private FrameLayout flGvContainer;
    private GridView gridView;
    private Button btnLeftPointer;
    private Button btnRightPointer;
    private Button btnConfirm;
    private TextView tvPanType;
    private ListView lv;
    private View cusView;
    /**
     * Stays between 0 and POT_NUM[cmd]: list taps raise it, grid taps on a filled slot lower it,
     * and chViewAttr sets it back to 0.
     */
    private int clickTimes;//已选择的底料数量
    /**
     * Current pot type index into the arrays above; set by initGridView and chViewAttr and stepped
     * by the pointer buttons in onClick.
     */
    private int cmd;
    private List<FoodListBean> potList;//底料列表
    /**
     * One map per dish of potList, keyed dish_count, dish_id, dish_name, dish_price and
     * dish_pic_url; PotAdapter reads and updates these same maps.
     */
    private List<Map<String, Object>> potData;
    /**
     * One map per pot slot, holding item_id and img_pot_url, where an empty img_pot_url marks a
     * free slot. MyGridViewAdapter holds this same list and clears and refills it in reset.
     */
    private List<Map<String, Object>> gridViewData;
    private boolean syncLvClick = false;//标记，防止lv点击事件连续触发
    private boolean syncGvClick = false;//标记，防止gv点击事件连续触发
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        myApp = (HDLApplication) getApplication();
        hideTitlebar();
        radioGroup = (RadioGroup) findViewById(R.id.rg_dish_kind);
        radioGroup.setOnCheckedChangeListener(this);
        flContainer = (FrameLayout) findViewById(R.id.fl_pot_container);

        // 填充takeout_cus布局
        cusView = LayoutInflater.from(this).inflate(R.layout.takeout_cus, null);
        initCusView(cusView);
        // POT_BG.length - 2 is 1, so the screen opens on the double pot with 2 columns and 2
        // slots.
        initGridView(POT_BG.length - 2);
        flContainer.addView(cusView);

        // 开启子线程
        HDLload.getInstance(this).load(this, true, this, LOAD_DISH_DATA);
        HDLload.getInstance(this).load(this, true, this, LOAD_CUS_DATA);

    }

    //region doInBackgroud() ：根据加载的唯一编号把相应的请求交给子线程，并等待受理后子线程返回的执行结果
    @Override
    public Object doInBackgrounds(int loadCode, Object param) {

        // Returns the raw response string for the load code. On an exception the case breaks and
        // the superclass result is returned instead, which doInUIs handles like any other param.
        switch (loadCode) {
            case LOAD_DISH_DATA:
            String url = Constant.ADDRESS + "findDish";
            // The shop id comes from shared preferences; a missing value gives an empty shopid
            // element.
            String requestBody = "<body><shopid>"
                    + sp.getString("shopid", "") + "</shopid></body>";
                try {
                    return URLConnection.getConnectionStr(
                            this,
                            url,
                            requestBody);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case LOAD_CUS_DATA:
                try {
                    // Under this load code, the response is un-escaped and decrypted later in
                    // doInUIs.
                    return URLConnection.requestByPOST
                            ("http://172.16.149.40:8010/Cater/app/both/diy/getPotData" +
                                    ".action?requestBody=37PPPqKCQQnPfVfvLJ7QAVXHZN32Xjs8","");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


        return super.doInBackgrounds(loadCode, param);

    }
    //endregion

    //region doInUI() ：根据上述返回结果来在UI 界面绘制数据
    @Override
    public void doInUIs(Object param, int loadCode) {

        super.doInUIs(param, loadCode);

        // A null or empty result only shows a toast; no adapter is set, so the list stays empty
        // and the click listeners are never wired.
        if(param == null || TextUtils.isEmpty(param.toString())) {
            showToast("获取数据失败 ");
        } else {
            switch (loadCode) {
                case LOAD_DISH_DATA:
                FoodListBean listBean = null;
                try {
                    listBean = XmlParse.XmlParseToBean
                            (param.toString(), FoodListBean.class);
                    // The list is built only when the return code is "0"; any other code leaves
                    // potData and the listeners unset but still reaches the toast below.
                    if ("0".equals(listBean.getReponseresult().getReturncode())) {
                        // 取得底料列表的数据
                        potList = new ArrayList<>();
                        // Only the dishes of the first menu type become the base list, replacing
                        // the empty list created just above.
                        potList = listBean.getMenutypes().get(0).getMenulist();
                        // 将底料数据格式封装成统一格式
                        potData = new ArrayList<>();
                        for (FoodListBean bean : potList) {

                            Map<String, Object> map = new HashMap<>();
                            map.put("dish_count", 0);
                            map.put("dish_id", bean.getMenuid());
                            map.put("dish_name", bean.getMenuname());
                            // 格式化价格的小数点
                            int indexOfPoint = TextUtils.indexOf(bean.getPrice(), '.');
                            String price = TextUtils.substring(
                                    bean.getPrice(),
                                    0,
                                    indexOfPoint < 0 ? bean.getPrice().length()
                                            : Math.min(indexOfPoint + 3, bean.getPrice().length())
                            );
                            map.put("dish_price", price);
                            map.put("dish_pic_url", bean.getSmallimageaddr());
                            potData.add(map);
                        }
                        // 根据底料数据绑定数据
                        potAdapter = new PotAdapter(this, potData);
                        potAdapter.setMyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap counts only while filled slots are below the pot size, so
                                // the double pot (cmd 1) takes at most 2 taps; the same dish may
                                // be tapped more than once.
                                if (!syncLvClick && clickTimes < POT_NUM[cmd]) {
                                    // 同步标志
                                    syncLvClick = true;
                                    // 处理左侧相关显示数据
                                    ++clickTimes;

                                    // 获取当前选择项数据的位置
                                    TextView tvBg = (TextView) v.findViewById(R.id.tv_bg);
                                    // 获取当前选择项的位置（int类型）
                                    final int position = (int) tvBg.getTag();
                                    Map<String, Object> map = potData.get(position);
                                    // 获取之前已点择的菜数量
                                    int dishCount = (int) map.get("dish_count");
                                    // 更新数据
                                    map.put("dish_count", ++dishCount);
                                    // 更新界面显示
                                    TextView tv = (TextView) v.findViewById(R.id.tv_dish_count);
                                    // The first pick of a dish shows its counter and turns the row
                                    // tomato; later picks only change the number, matching what
                                    // PotAdapter.getView draws for a non-zero count.
                                    if (dishCount == 1) {
                                        tv.setText(String.valueOf(dishCount));
                                        tv.setVisibility(View.VISIBLE);
                                        v.setBackgroundResource(R.color.tomato);
                                    } else {
                                        tv.setText(String.valueOf(dishCount));
                                    }

                                    // 延后更新右侧grid 数据和界面效果
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 先从底料列表数据中取出 该选项对应的图片路径
                                            String potImgUrl = (String) potData.get(position)
                                                    .get("dish_pic_url");
                                            // 更新遍历出来的列表第一个图片url 为空的数据 并记录下来
                                            Map<String, Object> modifiedMap = null;
                                            // Fills the first slot whose img_pot_url is empty. A
                                            // dish with no picture gets the bundled asset icon, so
                                            // the slot still counts as filled.
                                            int size = gridViewData.size();
                                            for (int i = 0; i < size; ++i) {
                                                modifiedMap = gridViewData.get(i);
                                                String imgUrl = (String) modifiedMap
                                                        .get("img_pot_url");
                                                if (TextUtils.isEmpty(imgUrl)) {
                                                    if (TextUtils.isEmpty(potImgUrl)) {
                                                        modifiedMap.put(
                                                                "img_pot_url",
                                                                "assets://icon_hdl.png");
                                                    } else {
                                                        modifiedMap.put("img_pot_url", potImgUrl);
                                                    }
                                                    break;
                                                }
                                            }
                                            // 刷新gv数据
                                            myGridViewAdapter.notifyDataSetChanged();
                                            // 存取gridviewMap 到listview 位置数据的映射
                                            dataMapping.put(modifiedMap, position);
                                        }
                                    });
                                    // 释放同步标志
                                    syncLvClick = false;

                                }
                            }
                        });
                        lv.setAdapter(potAdapter);
                        // 设置gridView的item点击事件
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int
                                    position, long id) {
                                // Grid taps act only while at least one slot is filled.
                                if (!syncGvClick && clickTimes != 0) {
                                    // 获取同步标志
                                    syncGvClick = true;
                                    // 取出映射Listview 的位置
                                    Integer posi = -1;
                                    posi = dataMapping.get(gridViewData.get(position));
                                    // No mapping means the tapped slot is empty, so the flag is
                                    // released and nothing changes.
                                    if (posi == null) {
                                        syncGvClick = false;
                                        return;
                                    }
                                    // 删除dataMapping 中对应的映射
                                    dataMapping.remove(gridViewData.get(position));
                                    // 更新相关控件显示
                                    --clickTimes;

                                    gridViewData.get(position).put("img_pot_url", "");
                                    myGridViewAdapter.notifyDataSetChanged();
                                    // Lowers that row's dish_count by one, e.g. 2 to 1. From 1 it
                                    // goes to 0, so getView hides the counter and turns the row
                                    // white.
                                    potAdapter.refreshItem(posi);
                                    // 释放同步标志
                                    syncGvClick = false;
                                }

                            }
                        });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listBean != null) {
                    // Shows how many menu types were parsed, even when the return code was not
                    // "0".
                    Toast.makeText(this, String.valueOf(listBean.getMenutypes().size()), Toast.LENGTH_SHORT).show();
                }
                break;
                case LOAD_CUS_DATA:
                    // Removes every backslash, then drops the first and last characters (such as
                    // surrounding quotes) before DES decryption; the cipher text and plain text
                    // are only logged.
                    String json = param.toString().replaceAll("\\\\","");
                    json = json.substring(1,json.length() - 1);
                    Log.d("cipher", json);
                    String s = DES.decrypt(json, "YOUR_DES_KEY");
                    Log.d("plainStr", s);
                default:
                    break;
            }

        }
    }
    //endregion

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            default:
                break;
        }
    }

    /**
     * All three buttons go to this activity's onClick, where only the two pointer ids are handled.
     */
    private void initCusView(View view) {
        flGvContainer = (FrameLayout) view.findViewById(R.id.fl_gv_container);
        gridView = (GridView) view.findViewById(R.id.gv_pot_pic);
        // 获取相应控件
        btnLeftPointer = (Button) view.findViewById(R.id.btn_left_pointer);
        btnRightPointer = (Button) view.findViewById(R.id.btn_right_pointer);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        tvPanType = (TextView) view.findViewById(R.id.cus_pot_type);
        lv = (ListView) view.findViewById(R.id.lv_dish_cus);
        btnLeftPointer.setOnClickListener(this);
        btnRightPointer.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }


    /**
     * Rebuilds gridViewData with POT_NUM[cmd] empty slots, wraps it in a new grid adapter and
     * starts an empty dataMapping. Runs from onCreate before any load result arrives, so the list
     * click handler always finds gridViewData and the adapter.
     */
    public void initGridView( int cmd) {
        this.cmd = cmd;
        // 设置背景
        flGvContainer.setBackgroundResource(POT_BG[cmd]);
        // 动态设置列数
        gridView.setNumColumns(GRID_COLUMN_NUM[cmd]);
        // 显示锅的名字
        tvPanType.setText(getResources().getString(PAN_TYPE[cmd]));
        // 填充自定义数据
        gridViewData = new ArrayList<>();
        for (int i = 0; i < POT_NUM[cmd]; ++i) {
            Map<String, Object> map = new HashMap<>();
            // item_id is part of each slot map's contents, and so part of its hash as a
            // dataMapping key.
            map.put("item_id", RandomUtil.gen(4));
            map.put("img_pot_url", "");
            gridViewData.add(map);
        }
        myGridViewAdapter = new MyGridViewAdapter(this, gridViewData, cmd);
        gridView.setAdapter(myGridViewAdapter);
        // 初始化数据关系表
        dataMapping = new HashMap<>();
    }

    /**
     * Switches the pot type in place. The grid adapter keeps its list and refills it through
     * reset, every dish count drops to 0 and clickTimes restarts from 0.
     */
    public void chViewAttr(int command) {
        cmd = command;
        // 改变gridview 列数
        gridView.setNumColumns(GRID_COLUMN_NUM[cmd]);
        // 改变pot名字
        tvPanType.setText(PAN_TYPE[cmd]);
        // 改变布局背景
        flGvContainer.setBackgroundResource(POT_BG[cmd]);
        // 改变grid的锅的个数
        myGridViewAdapter.setWhich(cmd);
        // 重置界面和相关数据
        myGridViewAdapter.reset();
        // potAdapter exists only after the dish data has loaded with return code "0".
        if (potAdapter != null) {
            potAdapter.reset();
        }
        // 重置相关控件
        clickTimes = 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_left_pointer:
                // Post-decrement: from cmd 1 the test sees 1 and chViewAttr gets 0; from cmd 0 it
                // becomes -1 and is set back to 0, so the type never goes below the single pot.
                if (cmd-- > 0) {
                    chViewAttr(cmd);
                } else cmd = 0;
                break;
            case R.id.btn_right_pointer:
                // Post-increment: from cmd 1 the test 2 > 1 passes and chViewAttr gets 2; from cmd
                // 2 it becomes 3 and is clamped back to 2.
                if (POT_BG.length - 1 > cmd++) {
                    chViewAttr(cmd);
                } else cmd = POT_BG.length - 1;
                break;
            default:
                break;
        }
    }

    //region takeout_cus界面 gridview adapter
    private class MyGridViewAdapter extends BaseAdapter {
        /**
         * which indexes all three arrays; POT_NUM and count mirror the outer slot counts.
         */
        private final int[] POT_NUM = {1, 2, 4};
        private final int[] itemLayoutIds = {R.layout.item_gv1, R.layout.item_gv2, R.layout.item_gv4};
        private final int[] count = {1, 2, 4};
        private List<Map<String, Object>> data;
        private int which;

        public MyGridViewAdapter(Context context, List<Map<String, Object>> data, int which) {
            this.data = data;
            this.which = which;
        }

        public void setWhich(int which) {
            this.which = which;
        }

        @Override
        public int getCount() {
            // Reports the slot count for the pot type rather than data.size(). reset fills data
            // with POT_NUM[which] maps, so the two agree after each switch.
            return count[which];
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 填充item 布局
            View view = LayoutInflater.from(ChafingdishList2Activity.this).inflate(itemLayoutIds[which], null);
            // 设置item 高度
            int num = 2 != which ? 1 : 2;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    gridView.getHeight() / num
            );
            view.setLayoutParams(layoutParams);
            // 绑定图片
            ImageView imageView = (ImageView) view.findViewById(R.id.img_pot);
            ImageAware imageAware = new ImageViewAware(imageView);
            Map<String, Object> map = getItem(position);
            // Free slots pass an empty url to the image helper.
            String url = null != map ? (String) map.get("img_pot_url") : null;
            ImageLoaderHelper.displayImageWithoutShowImageForEmptyUri(url, imageAware);

            return view;
        }

        // 重置数据源
        public void reset() {
            // data is the activity's gridViewData list, so clearing and refilling it keeps the
            // activity's reference pointing at the current slots.
            data.clear();
            for (int i = 0; i < POT_NUM[which]; ++i) {
                Map<String, Object> map = new HashMap<>();
                map.put("item_id", RandomUtil.gen(4));
                map.put("img_pot_url", "");
                data.add(map);
            }
            notifyDataSetChanged();
        }
    }
    //endregion

    //region 底料列表的适配器
    private class PotAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> data;
        private LayoutInflater inflater;
        private View.OnClickListener myListener;

        public void setMyListener(View.OnClickListener myListener) {
            this.myListener = myListener;
        }

        public PotAdapter(Context context, List<Map<String, Object>> data) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so only new rows look up
            // their views.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_take_out_cus, parent, false);
                holder.itemView = convertView.findViewById(R.id.rl_item_container);
                holder.tvBg = (TextView) convertView.findViewById(R.id.tv_bg);
                holder.dishName = (TextView) convertView.findViewById(R.id.tv_dish_name);
                holder.dishPrice = (TextView) convertView.findViewById(R.id.tv_dish_price);
                holder.dishCount = (TextView) convertView.findViewById(R.id.tv_dish_count);
                convertView.setTag(holder);
            }
            // 一次性获取多个map 中内容
            Map<String, Object> map = getItem(position);
            String dishName = (String) map.get("dish_name");
            String dishPrice = (String) map.get("dish_price");
            int dishCount = (int) map.get("dish_count");
            // 绑定显示的数据
            holder.dishName.setText(dishName);
            holder.dishPrice.setText(dishPrice);
            holder.dishCount.setText(String.valueOf(dishCount));

            // 根据数量进行修改背景和数量显示状态
            if (0 == dishCount) {
                holder.dishCount.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.color.white);

            } else {
                holder.dishCount.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundResource(R.color.tomato);
            }
            // 为每个item 的tvBg 设置tag ，其值为对应左侧数据源该对象的索引，方便在点击事件中获取
            holder.tvBg.setTag(position);
            if (myListener != null) {
                // One listener is shared by all rows; it finds its row through the tag on tvBg.
                holder.itemView.setOnClickListener(myListener);
            }

            return convertView;
        }

        /**
         * Called from a grid tap on a filled slot; the count never goes below 0.
         */
        public void refreshItem(int position) {
            Map<String, Object> map = data.get(position);
            int count = (int) map.get("dish_count");
            if (count > 1) {
                map.put("dish_count", --count);
            } else {
                map.put("dish_count", 0);
            }
            notifyDataSetChanged();
        }

        // 重置界面相关数据
        public void reset() {
            // Zeroes every dish count without touching the grid; chViewAttr resets the grid on its
            // own.
            for (Map<String, Object> map : data) {
                map.put("dish_count", 0);
            }
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private View itemView;
            private TextView tvBg;
            private TextView dishName;
            private TextView dishPrice;
            private TextView dishCount;
        }
    }
    //endregion

    //region 成员变量
    private Map<Map<String, Object>, Integer> dataMapping;
    private PotAdapter potAdapter;
    private MyGridViewAdapter myGridViewAdapter;
    //endregion


}
