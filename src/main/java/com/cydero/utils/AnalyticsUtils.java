/*
 * Keeps the given context, cast to UtilActivity, along with a fixed hit-type label for analytics.
 */
package com.cydero.utils;

import android.content.Context;

import com.cydero.basegame.UtilActivity;

public class AnalyticsUtils {
	public static final String HIT_TYPE = "Digger Game";
	private static String KEY_LOG = "AnalyticsUtils";
	public Context context = null;
	public UtilActivity app = null;

	public AnalyticsUtils(Context ctx) {
		context = ctx;
		// Throws ClassCastException unless the context is a UtilActivity.
		app = (UtilActivity) context;
	}

	public void init() {

	}

	public void sendAnalyticData(String screen_name) {
	}

}
