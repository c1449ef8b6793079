/*
 * Binds orders, grouped into OrderGroup sections, to an expandable list. Each group row shows a
 * name, an info line and an expand arrow, and each child row shows one order's date, type, shop,
 * price, state and action buttons. Row taps and the pay, feedback and refund-confirm buttons do
 * not start screens here. Instead, each packs an Intent or Bundle carrying the order's group type,
 * group position, child position and order id, then posts it as a Message with what code 2, 3, 4
 * or 0 to the Handler set through setHandler. The refund dialog text is fixed once at
 * construction, from a default or from OrderDinnerMainActivity.appcontent.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderSeat.PayOrderActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.bean.AppContentBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderGroup;
import com.talriza.utils.AlertTools;

import java.util.List;

public class OrderExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Backing data: one OrderGroup per group row, whose getOrders() list supplies that group's
     * children; replaced as a whole by setOrderGroups.
     */
    private List<OrderGroup> orderGroups = null;

    private Context context;

    /**
     * Receives every click message from child rows. It must be set through setHandler before any
     * row is tapped, because sendToTarget on a message with no target handler throws.
     */
    private Handler handler;

    /**
     * Only forwarded to the detail screen as the isUserCenter extra; it does not change how rows
     * are drawn.
     */
    private boolean isUserCenter;

    /**
     * Body of the refund confirmation dialog, read each time the refund button is tapped.
     */
    private String title77;

    public OrderExpandListAdapter(Context context,
            List<OrderGroup> orderGroups, boolean isUserCenter) {
        this.context = context;
        this.orderGroups = orderGroups;
        this.isUserCenter = isUserCenter;
        this.title77 ="如您支付成功后要进行退款，需要拨打订餐门店的客服电话，由工作人员进行操作；所退款项于7个工作日内原路返回。（退款周期仅供您参考，具体退款周期可能会受银行、相关机构规定等相关因素影响，给您带来的不便敬请谅解。）";
        // the refund notice text (code "77") may be overridden by the server-provided app content
        if(OrderDinnerMainActivity.appcontent != null && OrderDinnerMainActivity.appcontent.getAppcontextlist()!=null && OrderDinnerMainActivity.appcontent.getAppcontextlist().size()>0 ){
            // Scans every entry without stopping at the first match, so if several entries carry
            // code 77 the last one's text is kept. With a null or empty list the default text
            // stays.
            for (int i = 0;i<OrderDinnerMainActivity.appcontent.getAppcontextlist().size();i++){
                if(((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getCode().equals("77")){
                    title77= ((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getText();
                }
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Holds the given list itself rather than a copy and redraws all rows at once.
     */
    public void setOrderGroups(List<OrderGroup> orderGroups) {
        this.orderGroups = orderGroups;
        notifyDataSetChanged();
    }

    @Override
    public Order getChild(int groupPosition, int childPosition) {
        return (Order) orderGroups.get(groupPosition).getOrders().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered. Every view below is looked up and every listener
        // rebound on each call, so a reused row never keeps the previous order's handlers.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_list_item, null);
        }
        final Order order = getChild(groupPosition, childPosition);
        LinearLayout orderItem_ll = (LinearLayout) convertView
                .findViewById(R.id.linearLayout_orderItem);
        // The listener captures this call's order and positions. The Intent is not started here
        // but handed to the handler as message what 2, and the Bundle keys type, group, item and
        // id let the receiver locate the row.
        orderItem_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        HistoryOrderDetailActivity.class);
                intent.putExtra("from", "order");
                intent.putExtra("isshow", true);
                intent.putExtra("orderid", order.getOrderid());
                intent.putExtra("isUserCenter", isUserCenter);
                Bundle bundle = new Bundle();
                bundle.putInt("type", getGroup(groupPosition).getGroupType());
                bundle.putInt("group", groupPosition);
                bundle.putInt("item", childPosition);
                bundle.putString("id", order.getOrderid());
                intent.putExtras(bundle);
                Message.obtain(handler, 2, intent).sendToTarget();
            }

        });
        TextView date_tv = (TextView) convertView
                .findViewById(R.id.textView_date);
        // A null date shows as empty text rather than the string null.
        date_tv.setText(order.getDate() == null ? "" : order.getDate());

        TextView ordertype_tv = (TextView) convertView
                .findViewById(R.id.textView_ordertype);
        // Maps order type codes 0 to 3 onto fixed labels; a null or any other code leaves the text
        // view untouched.
        if (order.getOrdertype() != null) {
            if ("0".equals(order.getOrdertype())) {
                ordertype_tv.setText("外送");
            } else if ("1".equals(order.getOrdertype())) {
                ordertype_tv.setText("订座");
            } else if ("2".equals(order.getOrdertype())) {
                ordertype_tv.setText("外带");
            } else if ("3".equals(order.getOrdertype())) {
                ordertype_tv.setText("排号");
            }
        }

        TextView shopname_tv = (TextView) convertView
                .findViewById(R.id.textView_shopname);
        shopname_tv.setText(order.getShopname() == null ? "" : order
                .getShopname());

        TextView totalprice_tv = (TextView) convertView
                .findViewById(R.id.textView_totalprice);
        // Example: a total of 35.00 shows as ￥35.00, and a null total shows the currency sign
        // alone.
        totalprice_tv.setText("￥"
                + (order.getTotalprice() == null ? "" : order.getTotalprice()));

        final TextView curstate_tv = (TextView) convertView
                .findViewById(R.id.textView_curstate);

        TextView paystatus_tv = (TextView) convertView
                .findViewById(R.id.textView_paystatus);
        // Hidden first and shown only by the already-reviewed branch below, so a recycled row does
        // not carry an earlier label.
        paystatus_tv.setVisibility(View.GONE);

        Button pay_btn = (Button) convertView.findViewById(R.id.button_pay);

        LinearLayout lly_pay = (LinearLayout) convertView
                .findViewById(R.id.lly_pay);
        LinearLayout lly_feedbackable = (LinearLayout) convertView
                .findViewById(R.id.lly_feedbackable);
        Button button_feedbackable = (Button) convertView.findViewById(R.id.button_feedbackable);
        LinearLayout lly_drawback = (LinearLayout) convertView.findViewById(R.id.lly_drawback);
        Button button_drawback = (Button) convertView.findViewById(R.id.button_drawback);
        // Any value other than "1" hides the refund row.
        if (!"1".equals(order.getDrawbackable())) {
            lly_drawback.setVisibility(View.GONE);
        } else if ("1".equals(order.getDrawbackable())) {
            lly_drawback.setVisibility(View.VISIBLE);
            button_drawback.setVisibility(View.VISIBLE);
            // Tapping opens a two-button alert whose message is title77.
            button_drawback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertTools.showTwoBtnAlert(context, "提示", title77, "取消", "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int which) {
                                    // Cancel only closes the dialog; nothing is sent.
                                    dialogInterface.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int which) {
                                    // On confirm, the same type, group, item and id Bundle the
                                    // other actions use goes to the handler as message what 0,
                                    // with no Intent around it.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", getGroup(groupPosition).getGroupType());
                                    bundle.putInt("group", groupPosition);
                                    bundle.putInt("item", childPosition);
                                    bundle.putString("id", order.getOrderid());
                                    Message.obtain(handler, 0, bundle).sendToTarget();
                                    dialogInterface.dismiss();
                                }
                            });
                }
            });
        }

        // States 6 and 7 both show the fixed cancellation text, and a null or empty state falls
        // through to the pay type text. The isEmpty check keeps a null state from reaching equals.
        if (!TextUtils.isEmpty(order.getCurstate()) && (order.getCurstate().equals("7")
                || order.getCurstate().equals("6"))) {
            curstate_tv.setText("该订单已取消");
            curstate_tv.setTextColor(context.getResources().getColor(
                    R.color.red));
        } else {
            curstate_tv.setText(order.getPaytypestr());

            curstate_tv.setTextColor(context.getResources().getColor(
                    R.color.red));
        }

        // getPayable() and getFeedbackable() are dereferenced without null checks, so both must be
        // non-null. A payable value other than 0 or 1 leaves the pay row's visibility untouched.
        if (order.getPayable().equals("0")) {
            lly_pay.setVisibility(View.GONE);
        } else if (order.getPayable().equals("1")) {
            lly_pay.setVisibility(View.VISIBLE);
        }

        // Branch order matters. Feedbackable 0 always hides the feedback row, while 1 shows it and
        // 2 shows the reviewed label only when payable is 0. For example, payable 1 with
        // feedbackable 1 reaches the last branch and hides the row.
        if (order.getFeedbackable().equals("0")) {
            lly_feedbackable.setVisibility(View.GONE);

        } else if (order.getPayable().equals("0")
                && order.getFeedbackable().equals("1")) {
            lly_feedbackable.setVisibility(View.VISIBLE);

        } else if (order.getPayable().equals("0")
                && order.getFeedbackable().equals("2")) {
            lly_feedbackable.setVisibility(View.GONE);
            paystatus_tv.setVisibility(View.VISIBLE);
            paystatus_tv.setText("已评价");
        } else {
            lly_feedbackable.setVisibility(View.GONE);
        }

        pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the order's shop id to the default shared preferences before dispatch.
                // commit writes synchronously, so the value is stored before the message is sent.
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("shopid", order.getShopid());
                editor.commit();
                Intent intent = new Intent(context, PayOrderActivity.class);
                intent.putExtra("totalprice", order.getTotalprice());
                intent.putExtra("ordernumber", order.getOrderid());
                // Passes whatever curstate_tv currently shows, either the cancellation text or the
                // pay type text, not the raw state code.
                intent.putExtra("curstate", curstate_tv.getText().toString());
                intent.putExtra("comefrom", "myorder");
                Bundle bundle = new Bundle();
                bundle.putInt("type", getGroup(groupPosition).getGroupType());
                bundle.putInt("group", groupPosition);
                bundle.putInt("item", childPosition);
                bundle.putString("id", order.getOrderid());
                intent.putExtras(bundle);
                // Posted as message what 3, leaving the handler's owner to start the pay screen.
                Message.obtain(handler, 3, intent)
                        .sendToTarget();
            }
        });

        button_feedbackable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ComplainPraiseActivity.class);
                // Feedback screen request with praisetype 1, posted below as message what 4.
                intent.putExtra("praisetype", "1");
                intent.putExtra("orderid", order.getOrderid());
                Bundle bundle = new Bundle();
                bundle.putInt("type", getGroup(groupPosition).getGroupType());
                bundle.putInt("group", groupPosition);
                bundle.putInt("item", childPosition);
                bundle.putString("id", order.getOrderid());
                intent.putExtras(bundle);
                Message.obtain(handler, 4, intent)
                        .sendToTarget();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty order list reports zero children and so shows no child rows.
        return orderGroups.get(groupPosition).getOrders().size();
    }

    @Override
    public OrderGroup getGroup(int groupPosition) {
        return orderGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return orderGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // Group rows are inflated against parent without attaching. Their views are cached in a
        // GroupHolder tag so that recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_list_group_item, parent, false);
        }

        TextView groupName_tv;
        TextView groupInfo_tv;
        ImageView switch_iv;

        GroupHolder holder = (GroupHolder) convertView.getTag();
        if (holder == null) {
            groupName_tv = (TextView) convertView
                    .findViewById(R.id.textView_groupName);
            groupInfo_tv = (TextView) convertView
                    .findViewById(R.id.textView_groupInfo);
            switch_iv = (ImageView) convertView
                    .findViewById(R.id.imageView_switch);

            holder = new GroupHolder();
            holder.groupName_tv = groupName_tv;
            holder.groupInfo_tv = groupInfo_tv;
            holder.switch_iv = switch_iv;

            convertView.setTag(holder);
        } else {
            groupName_tv = holder.groupName_tv;
            groupInfo_tv = holder.groupInfo_tv;
            switch_iv = holder.switch_iv;
        }

        // The arrow image follows the expanded state: btn_down when open, btn_up when closed.
        if (isExpanded) {
            switch_iv.setImageResource(R.drawable.btn_down);
        } else {
            switch_iv.setImageResource(R.drawable.btn_up);
        }

        groupName_tv.setText(orderGroups.get(groupPosition).getGroupName());
        groupInfo_tv.setText(orderGroups.get(groupPosition).getGroupInfo());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * View cache for one group row, stored as that row's tag.
     */
    class GroupHolder {
        TextView groupName_tv;
        TextView groupInfo_tv;
        ImageView switch_iv;
    }

}
