package com.zalvedor;

import android.util.Log;

/**
 * The engine's log, written to the Android log under one tag.
 */
public class MCDLog {
	public static final String TAG = "MCD";

	public static void write(String message) {
		// String.valueOf logs a null message as the text "null".
		Log.i(TAG, String.valueOf(message));
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
