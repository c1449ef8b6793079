/*
 * Activity that only hides the base title bar when created and adds no content.
 */
package com.talriza.activity.userCenter;

import android.os.Bundle;

import com.talriza.activity.HDLRootActivity;

public class ProductEvaluationActivity extends HDLRootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitlebar();
	}
}
