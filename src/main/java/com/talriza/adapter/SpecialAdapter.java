package com.talriza.adapter;

import android.content.Context;

import com.pellevel.PellevelAdapter;

import java.util.List;
import java.util.Map;

/**
 * Map-bound list adapter whose rows the caller finishes through setPeculiarListener; all of it is
 * PellevelAdapter's.
 */
public class SpecialAdapter extends PellevelAdapter {

	public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
