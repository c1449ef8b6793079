/*
 * Hosts four radio tabs and embeds the activity for the checked tab inside the content layout
 * through the local activity manager. onCreate wires the group listener before checking rb_talk,
 * so the first tab is loaded through the same onCheckedChanged path that every later switch uses.
 * Two tabs need a login; without one, onCheckedChanged opens the login screen and rechecks
 * rb_talk, which re-enters it and shows the first tab again. The chosen tab also writes the static
 * TalkNewActivity.squareId, which other classes share.
 */
package com.talriza.activity.talk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.friend.FriendCircleActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;

public class TalkTabActivity extends HDLRootActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * 内容布局
     */
    private LinearLayout llt_content;

    private RadioGroup rg_icon_content;
    private RadioButton rb_talk;
    private RadioButton rb_hiactivitys;
    private RadioButton rb_friendtalk;
    private RadioButton rb_mytalk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitlebar();
        llt_content = (LinearLayout) this.findViewById(R.id.lly_content);

        rg_icon_content = (RadioGroup) this.findViewById(R.id.rg_icon_content);
        // Must run before rb_talk.setChecked(true) below; otherwise the initial check would fire
        // no callback and the content layout would stay empty.
        rg_icon_content.setOnCheckedChangeListener(this);
        rb_talk = (RadioButton) this.findViewById(R.id.rb_talk);
        rb_hiactivitys = (RadioButton) this.findViewById(R.id.rb_hiactivitys);
        rb_friendtalk =  (RadioButton) this.findViewById(R.id.rb_friendtalk);
        rb_mytalk = (RadioButton) this.findViewById(R.id.rb_mytalk);
        // Fires onCheckedChanged with R.id.rb_talk, which embeds TalkFriendActivity as the
        // starting content.
        rb_talk.setChecked(true);

    }



    @Override
    protected void onResume() {
        super.onResume();
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Intent intent = new Intent();
        // With SINGLE_TOP, the local activity manager can reuse an embedded activity already
        // started under the same id instead of recreating it when its tab is picked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        switch (checkedId) {
            case R.id.rb_talk:
                intent.setClass(this, TalkFriendActivity.class);
                break;
            case R.id.rb_hiactivitys:
                intent.setClass(this, TalkHiPolyActivity.class);
                // squareId is static. This tab sets 8 and the two login tabs set 0, while rb_talk
                // leaves whatever value the last tab wrote.
                TalkNewActivity.squareId = 8;
                break;
            case R.id.rb_friendtalk:
                if(!PublicDataTool.hasLogin){
                    Intent intent2 = new Intent(this,LoginOrRegActivity.class);
                    startActivity(intent2);
                    // Rechecking rb_talk re-enters onCheckedChanged, which embeds
                    // TalkFriendActivity. The return stops this call from embedding anything
                    // itself.
                    rb_talk.setChecked(true);
                    return;
                }else{
                    intent.setClass(this, FriendCircleActivity.class);
                    TalkNewActivity.squareId = 0;
                }
                break;
            case R.id.rb_mytalk:

                if(!PublicDataTool.hasLogin){
                    Intent intent3 = new Intent(this,LoginOrRegActivity.class);
                    startActivity(intent3);
                    rb_talk.setChecked(true);
                    return;
                }else{
                    intent.setClass(this,MyTalkActivity.class);
                    TalkNewActivity.squareId = 0;
                }

                break;
        }

        // if there is error make sure you have set the component name
        if(intent.getComponent() != null) {
            //删除所有子视图
            llt_content.removeAllViews();
            // The class name serves as the embedded activity id, so each tab keeps one instance.
            // Removing the old views first leaves only the chosen tab's decor view in the layout.
            // An id with no case, such as -1 when the group is cleared, sets no component and
            // changes nothing.
            llt_content.addView(this.getLocalActivityManager()
                    .startActivity(intent.getComponent().getClassName(),
                            intent)
                    .getDecorView(), params);
        }
    }


}
