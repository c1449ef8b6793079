package com.talriza.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that works as one radio group for every RadioButton inside it, also those nested
 * in child layouts (a plain RadioGroup only manages its direct children). Checking one button
 * unchecks the rest, and the listener hears the checked button's id.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};
	private ViewGroup.OnHierarchyChangeListener mHierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
		@Override
		public void onChildViewAdded(View parent, View child) {
			watch(child);
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
		setOnHierarchyChangeListener(mHierarchyListener);
	}

	/**
	 * Hooks a radio button, or every radio button under a layout. Layouts also get the hierarchy
	 * listener, so buttons added to them later join the group too.
	 */
	private void watch(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			group.setOnHierarchyChangeListener(mHierarchyListener);
			for (int i = 0; i < group.getChildCount(); i++) {
				watch(group.getChildAt(i));
			}
		}
	}

	/**
	 * Checks the button with this id and unchecks the one checked before. Checking the id that is
	 * already checked does nothing.
	 */
	public void check(int id) {
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		if (mCheckedId != View.NO_ID && mCheckedId != id) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setCheckedStateForView(id, true);
		}
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) checkedView).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
