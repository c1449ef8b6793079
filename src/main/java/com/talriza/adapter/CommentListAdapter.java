/*
 * Shows a list of Comment items as rows with the author's avatar, name, time and content, and
 * hides the comment count, the forward count and the tap-to-comment label. Tapping the avatar
 * opens FriendDetailActivity for that comment's author, and rows alternate between two background
 * colors.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.friend.FriendDetailActivity;
import com.talriza.bean.Comment;
import com.talriza.utils.FaceUtil;
import com.pellevel.PellevelTools;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> list;
    private FaceUtil fu;

    public CommentListAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
        fu = new FaceUtil(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so click handlers have to rely on position to find the Comment.
        return 0;
    }

    class Myhold {
        TextView tv_time, tv_content, tv_comment_count, tv_transpond_count, tv_name;
        RelativeLayout rlt_talk_item;
        ImageButton iv_head;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Myhold mh;
        if (convertView == null) {
            mh = new Myhold();
            convertView = LayoutInflater.from(context).inflate(R.layout.talk_list_item, null);
            mh.rlt_talk_item = (RelativeLayout) convertView.findViewById(R.id.rlt_talk_item);
            mh.iv_head = (ImageButton) convertView.findViewById(R.id.iv_head);
            mh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            mh.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            mh.tv_transpond_count = (TextView) convertView.findViewById(R.id.tv_transpond_count);
            mh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // The tap-to-comment label is hidden only at inflation, and recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.tv_click_comment).setVisibility(View.GONE);
            convertView.setTag(mh);
        } else {
            mh = (Myhold) convertView.getTag();
        }
        mh.iv_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
        PellevelTools.setImageView(list.get(position).getCreatorimg(), mh.iv_head, R.drawable.icon_logo);
        mh.tv_time.setText(list.get(position).getCreatetime());
        // Clearing the text before FaceUtil.mBlogFace receives the content and the view keeps a
        // recycled row from showing the previous comment's text.
        mh.tv_content.setText("");
        fu.mBlogFace(list.get(position).getContent(),mh.tv_content);
        mh.tv_comment_count.setVisibility(View.GONE);
        mh.tv_transpond_count.setVisibility(View.GONE);
        mh.tv_name.setText(list.get(position).getCreatorname());
        // A focusable child in a list row takes the row's item clicks. Making the avatar
        // non-focusable keeps the row clickable while the avatar still handles its own clicks.
        mh.iv_head.setFocusable(false);
        mh.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context, FriendDetailActivity.class);
                // The uid extra is the creator ID of the comment at the position captured at bind
                // time; the listener is replaced on each bind.
                intent.putExtra("uid",list.get(position).getCreatorid());
                context.startActivity(intent);
            }
        });
        // Even rows get white and odd rows get talK_cell, so positions 0 and 2 are white and
        // position 1 is talK_cell. The color is set on every bind because recycled rows change
        // position.
        if (position % 2 == 0) {
            mh.rlt_talk_item.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            mh.rlt_talk_item.setBackgroundColor(context.getResources().getColor(R.color.talK_cell));
        }

        return convertView;
    }
}
