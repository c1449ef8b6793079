/*
 * A row view for one chosen condiment that inflates its layout into itself. It shows a name and a
 * price with two decimals and a 元 suffix. It also keeps a menu id, a Condiments record and its
 * index in the parent for the caller. A click on the cancel button goes to the listener given by
 * setBtnCancelListener, passing this row instead of the button, so the handler gets the row and
 * its data.
 */
package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.model.Condiments;
import com.talriza.model.CondimentsPersonalTailor;

import java.text.DecimalFormat;

/**
 * 小料选择，菜单
 */
public class ChafingdishSelectedItem extends LinearLayout{

    private LayoutInflater mInflater;
    private TextView tv_name, tv_price;
    private Button btn_cancel;
    private String menuId;
    private Condiments condiments;
    private CondimentsPersonalTailor condimentsPersonalTailor;
    private OnClickListener listener;
    private View currentView;
    /**
     * Stored exactly as given by setIndexAtParent; nothing in this class updates it when sibling
     * rows change.
     */
    private int indexAtParent;
    public ChafingdishSelectedItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChafingdishSelectedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChafingdishSelectedItem(Context context){
        super(context);
        init(context);
    }
    /**
     * Every constructor calls this, so the child views exist before any setter such as setName or
     * setPrice runs.
     */
    private void init(Context context){
        // Kept so the anonymous click handler can pass the row itself; inside that handler, this
        // would mean the handler object.
        currentView=this;
        mInflater=LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views as children of this LinearLayout.
        View layout = mInflater.inflate(R.layout.chafingdish_controlpanel_item, this);
        tv_name=(TextView)layout.findViewById(R.id.tv_name);
        tv_price=(TextView)layout.findViewById(R.id.tv_price); 
        btn_cancel=(Button)layout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still applies;
                // with none set, the click does nothing.
                if(listener!=null)
                    listener.onClick(currentView);
            }
        });
    }
    
    
    
    
    public String getMenuId() {
        return menuId;
    }

    public Condiments getCondiments() {
        return condiments;
    }

    public void setCondiments(Condiments condiments) {
        this.condiments = condiments;
    }

    public int getIndexAtParent() {
        return indexAtParent;
    }

    public void setIndexAtParent(int indexAtParent) {
        this.indexAtParent = indexAtParent;
    }

    public void setName(String name){
        tv_name.setText(name);
    }
    public void setPrice(String price){
        // price must be numeric text; Float.parseFloat throws NumberFormatException on other text
        // and NullPointerException on null.
        float priceF = Float.parseFloat(price);
        // "#.00" always prints two decimals and no leading zero: "12.5" shows as "12.50元" and
        // "0.5" as ".50元".
        DecimalFormat format=new DecimalFormat("#.00");
        tv_price.setText(String.valueOf(format.format(priceF))+"元");
    }
    public void setMenuId(String menuId){
        this.menuId=menuId;
    }
    public void setBtnCancelListener(OnClickListener l){
        listener=l;
    }
}
