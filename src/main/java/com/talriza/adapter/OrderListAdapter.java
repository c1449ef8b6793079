/*
 * Binds a flat list of orders to rows built from the same item layout as the grouped order list,
 * showing date, type, shop, price, state, and pay and feedback buttons. Unlike the handler-based
 * grouped adapter, each tap starts its activity straight from the stored Context. addOrders
 * appends a further batch to the same list and redraws.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderSeat.PayOrderActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.bean.Order;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private List<Order> orderList;
    private Context context;

    public OrderListAdapter(){

    }

    /**
     * Holds the given list itself. addOrders later appends into it, so the list must be mutable.
     */
    public OrderListAdapter(List<Order> orderList, Context context) {
        super();
        this.orderList = orderList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. All views are looked up and listeners rebound for the current
        // position's order on each call.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
        }
        final Order order=orderList.get(position);
        LinearLayout orderItem_ll=(LinearLayout) convertView.findViewById(R.id.linearLayout_orderItem);
        // A row tap opens the order detail screen directly, passing isshow and the order id.
        orderItem_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, HistoryOrderDetailActivity.class);
                intent.putExtra("isshow", true);
                intent.putExtra("orderid", order.getOrderid());
                context.startActivity(intent);
            }
        });
        TextView date_tv=(TextView) convertView.findViewById(R.id.textView_date);
        date_tv.setText(order.getDate()==null?"":order.getDate());

        TextView ordertype_tv=(TextView) convertView.findViewById(R.id.textView_ordertype);
        // Only type codes 0 to 2 get a label here; code 3, null or any other value leaves the text
        // as is.
        if(order.getOrdertype()!=null){
            if("0".equals(order.getOrdertype())){
                ordertype_tv.setText("外送");
            }else if("1".equals(order.getOrdertype())){
                ordertype_tv.setText("订座");
            }else if("2".equals(order.getOrdertype())){
                ordertype_tv.setText("外带");
            }
        }

        TextView shopname_tv=(TextView) convertView.findViewById(R.id.textView_shopname);
        shopname_tv.setText(order.getShopname()==null?"":order.getShopname());

        TextView totalprice_tv=(TextView) convertView.findViewById(R.id.textView_totalprice);
        // Example: a total of 12.5 shows as ￥12.5, and a null total shows the currency sign alone.
        totalprice_tv.setText("￥"+(order.getTotalprice()==null?"":order.getTotalprice()));

        final TextView curstate_tv=(TextView) convertView.findViewById(R.id.textView_curstate);

        TextView paystatus_tv=(TextView) convertView.findViewById(R.id.textView_paystatus);
        paystatus_tv.setVisibility(View.GONE);

        Button pay_btn=(Button) convertView.findViewById(R.id.button_pay);

        LinearLayout lly_pay=(LinearLayout) convertView.findViewById(R.id.lly_pay);
        LinearLayout lly_feedbackable=(LinearLayout) convertView.findViewById(R.id.lly_feedbackable);
        Button button_feedbackable=(Button) convertView.findViewById(R.id.button_feedbackable);


        // States 6 and 7 show the cancellation text, and isEmpty keeps a null state from reaching
        // equals.
        if(!TextUtils.isEmpty(order.getCurstate()) && (order.getCurstate().equals("7")|| order.getCurstate().equals("6"))){
            curstate_tv.setText("该订单已取消");
            curstate_tv.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            curstate_tv.setText(order.getPaytypestr());

            curstate_tv.setTextColor(context.getResources().getColor(R.color.red));
        }


        // payable and feedbackable must be non-null strings, since equals is called on them
        // directly.
        if(order.getPayable().equals("0")){
            lly_pay.setVisibility(View.GONE);
        }else if(order.getPayable().equals("1")){
            lly_pay.setVisibility(View.VISIBLE);
        }

        // Feedbackable 0 hides the feedback row, 1 with payable 0 shows it, and 2 with payable 0
        // shows the reviewed label instead. Other combinations, such as payable 1 with
        // feedbackable 1, change nothing.
        if(order.getFeedbackable().equals("0")){
            lly_feedbackable.setVisibility(View.GONE);

        }else if(order.getPayable().equals("0") &&  order.getFeedbackable().equals("1")){
            lly_feedbackable.setVisibility(View.VISIBLE);

        }else if(order.getPayable().equals("0") &&  order.getFeedbackable().equals("2")){
            lly_feedbackable.setVisibility(View.GONE);
            paystatus_tv.setVisibility(View.VISIBLE);
            paystatus_tv.setText("已评价");
        }

        pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shop id is committed to the default preferences synchronously before the pay
                // screen starts. The displayed state text, not the state code, is sent as
                // curstate.
                SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("shopid", order.getShopid());
                editor.commit();
                Intent intent=new Intent(context,PayOrderActivity.class);
                intent.putExtra("totalprice", order.getTotalprice());
                intent.putExtra("ordernumber", order.getOrderid());
                intent.putExtra("curstate", curstate_tv.getText().toString());
                intent.putExtra("comefrom", "myorder");
                context.startActivity(intent);
            }
        });

        button_feedbackable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ComplainPraiseActivity.class);
                // Uses praisetype 2, where the grouped adapter sends 1.
                intent.putExtra("praisetype", "2");
                intent.putExtra("orderid", order.getOrderid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Appends the next batch of orders to the held list and redraws; duplicates are not filtered
     * out.
     */
    public void addOrders(List<Order> orders){
        orderList.addAll(orders);
        notifyDataSetChanged();
    }

}
