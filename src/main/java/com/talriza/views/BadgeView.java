package com.talriza.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over the top-right corner of a target view. The constructor puts the
 * target into a FrameLayout in its old place in the parent, with the badge on top of it. The badge
 * starts hidden; show() and hide() toggle it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setPadding(6, 0, 6, 0);
		setVisibility(View.GONE);
		attachTo(target);
	}

	private void attachTo(View target) {
		FrameLayout container = new FrameLayout(getContext());
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			// The container takes the target's index and layout params, so the parent lays it out
			// where the target was.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(container, index, targetParams);
		}
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
