/*
 * Shows a list of maps in rows, putting the value of each key in from into the view whose id sits
 * at the same index in to. getView inflates a row, or reuses one it made earlier, and keeps that
 * row's views and its original background in a ViewHolder. bindView then offers each value to the
 * listener if the view's id was registered, and otherwise passes it to setViewValue, which chooses
 * how to show it from the view's type. setDifferentBG can also give every other row its own
 * background.
 */
package com.pellevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.listener.AdapterPeculiarListener;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类似SimpleAdapter：把每行Map中from的值显示到to对应的控件上。
 * TextView显示文字，ImageView显示资源id、Bitmap、Drawable或网络图片地址，Checkable取Boolean。
 * setPeculiarListener登记的控件先交给监听器处理，监听器返回true时不再按默认方式显示。
 */
public class PellevelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private AdapterPeculiarListener peculiarListener;
	/**
	 * Only views whose id is in this set are offered to peculiarListener. Each call to
	 * setPeculiarListener replaces the whole set.
	 */
	private Set<Integer> peculiarIds = new HashSet<Integer>();
	/**
	 * -1 turns the alternating background off. differentIndex is compared with position % 2, so
	 * only 0 and 1 ever match.
	 */
	private int differentBG = -1;
	private int differentIndex;

	public PellevelAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	/**
	 * @param listener 处理特殊控件的监听器
	 * @param viewIds 交给监听器处理的控件id
	 */
	public void setPeculiarListener(AdapterPeculiarListener listener, int... viewIds) {
		peculiarListener = listener;
		// Old ids are cleared first. A call with no ids keeps the listener but routes no view to
		// it.
		peculiarIds.clear();
		for (int id : viewIds) {
			peculiarIds.add(id);
		}
	}

	/**
	 * 行号除以2余数为index的行使用背景res，其余行保持布局中的背景
	 */
	public void setDifferentBG(int res, int index) {
		differentBG = res;
		differentIndex = index;
		// Redraws the visible rows so the new background rule takes effect at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, so getItem and bindView are never called with it.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A convertView is reused only if this adapter created it, which the ViewHolder tag shows.
		// Any other view is ignored and a fresh row is inflated.
		if (view == null || !(view.getTag() instanceof ViewHolder)) {
			view = inflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.background = view.getBackground();
			// Same order as to. An id the layout lacks gives null, and bindView skips it.
			holder.views = new View[to.length];
			for (int i = 0; i < to.length; i++) {
				holder.views[i] = view.findViewById(to[i]);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// While differentBG is -1 the row background is left as the layout set it.
		if (differentBG != -1) {
			if (position % 2 == differentIndex) {
				view.setBackgroundResource(differentBG);
			} else {
				view.setBackgroundDrawable(holder.background);
			}
		}
		bindView(position, view, holder);
		return view;
	}

	private void bindView(int position, View view, ViewHolder holder) {
		Map<String, ?> item = data.get(position);
		if (item == null) {
			return;
		}
		// Only as many pairs as the shorter of from and to are bound.
		for (int i = 0; i < to.length && i < from.length; i++) {
			View v = holder.views[i];
			if (v == null) {
				continue;
			}
			Object value = item.get(from[i]);
			// The listener sees the raw value, the row view, the whole map and the position.
			// Returning false lets the default display run as well.
			if (peculiarListener != null && peculiarIds.contains(to[i])
					&& peculiarListener.handlePeculiarView(v, value, view, item, position)) {
				continue;
			}
			setViewValue(v, value);
		}
	}

	private void setViewValue(View v, Object value) {
		// Checkable is tested before TextView because a CheckBox is also a TextView. A Boolean
		// sets its checked state, and any other value becomes its text.
		if (v instanceof Checkable && value instanceof Boolean) {
			((Checkable) v).setChecked((Boolean) value);
		} else if (v instanceof TextView) {
			((TextView) v).setText(value == null ? "" : value.toString());
		} else if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			if (value instanceof Integer) {
				iv.setImageResource((Integer) value);
			} else if (value instanceof Bitmap) {
				iv.setImageBitmap((Bitmap) value);
			} else if (value instanceof Drawable) {
				iv.setImageDrawable((Drawable) value);
			} else if (value != null && !TextUtils.isEmpty(value.toString())) {
				String s = value.toString();
				if (TextUtils.isDigitsOnly(s)) {
					iv.setImageResource(Integer.parseInt(s));
				} else {
					PellevelTools.setImageView(s, iv, -1);
				}
			} else {
				// A null or empty value clears the image, so a reused row does not keep the
				// picture from an earlier row.
				iv.setImageDrawable(null);
			}
		}
	}

	/**
	 * Holds what findViewById found for one inflated row, so a reused row needs no more lookups.
	 */
	private static class ViewHolder {
		Drawable background;
		View[] views;
	}
}
