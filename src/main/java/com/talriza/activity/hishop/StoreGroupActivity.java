/*
 * Shows either the store list or the store map inside store_list_map by embedding the chosen child
 * activity's window through the LocalActivityManager. onCreate and onResume each select the list
 * button, so the list is shown whenever this screen comes back to the front.
 */
package com.talriza.activity.hishop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;

/**
 * 门店模块入口，根据所选按钮显示门店列表、地图等
 * 
 */
public class StoreGroupActivity extends HDLRootActivity {
  private RelativeLayout lly_save_content = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setResourceID(R.layout.store_group);
    super.onCreate(savedInstanceState);
    lly_save_content = (RelativeLayout) this.findViewById(R.id.store_list_map);

    // 默认首个加载为商户列表
    onClick(findViewById(R.id.btn_shop_box));
  }

  @Override
  protected void onResume() {
    super.onResume();
    onClick(findViewById(R.id.btn_shop_box));
    MyMobclickAgent.onPageStart(getClass().getSimpleName());
    MyMobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MyMobclickAgent.onPageEnd(getClass().getSimpleName());
    MyMobclickAgent.onPause(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    Intent intent = new Intent();
    RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    switch (v.getId()) { // 得到被点击的View的ID
    case R.id.btn_shop_box:
      intent.setClass(this, StoreListActivity.class);
      btnColor(v);
      break;
    case R.id.btn_shop_map:
    	intent.setClass(this, LocationOverlayActivity.class);
      btnColor(v);
      break;
    default:
    }
    // Ids other than the two buttons leave the intent without a component, so the content is left
    // as it is. Removing all views first keeps exactly one embedded window, and the target's class
    // name serves as the embedded activity's id.
    if (intent.getComponent() != null) {
      lly_save_content.removeAllViews();
      lly_save_content.addView(getLocalActivityManager()
          .startActivity(intent.getComponent().getClassName(), intent).getDecorView(), pa);
    }
  }

  private void btnColor(View v) {
    LinearLayout llt = (LinearLayout) findViewById(R.id.llt_store_btn);
    int child = llt.getChildCount();
    // Each child of llt_store_btn is cast to Button, so that container must hold only Buttons.
    for (int i = 0; i < child; i++) {
      Button childAt = (Button) llt.getChildAt(i);
    }
  }
}
