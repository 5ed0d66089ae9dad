/*
 * Loads the native library when the class is first initialized, then passes the activity's
 * lifecycle callbacks to singleton connectors fetched with getInstance(). onCreate initializes all
 * seven connectors, and each later callback reaches only the connectors that take it. On the way
 * up (onCreate, onStart, onResume) the superclass runs first. On the way down (onPause, onStop,
 * onDestroy) the connectors run before the superclass.
 */
package com.zalvedor;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: loads the native engine, starts every service connector and hands them the
 * activity's lifecycle.
 */
public class GameActivity extends MCDActivity {
	static {
		// A static initializer runs once, when the class is initialized and before onCreate; if
		// the library cannot be loaded, the class fails to initialize and the activity cannot
		// start.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CountlyConnect.getInstance().init(this, "android");
		FacebookConnect.getInstance().init(this, savedInstanceState);
		GameServices.getInstance().init(this);
		GooglePlayIABConnect.getInstance().init(this);
		MopubConnect.getInstance().init(this);
		NotificationConnect.getInstance().init(this);
		TapJoyConnect.getInstance().init(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		CountlyConnect.getInstance().onStart();
		FacebookConnect.getInstance().onStart();
		TapJoyConnect.getInstance().onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		FacebookConnect.getInstance().onResume();
		MopubConnect.getInstance().onResume();
	}

	@Override
	public void onPause() {
		FacebookConnect.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		CountlyConnect.getInstance().onStop();
		GameServices.getInstance().onStop();
		TapJoyConnect.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		FacebookConnect.getInstance().onDestroy();
		GooglePlayIABConnect.getInstance().OnDestroy();
		MopubConnect.getInstance().onDestroy();
		NotificationConnect.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookConnect.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The billing connector sees every result first, and only when it returns false do
		// Facebook and GameServices both receive it.
		if (!GooglePlayIABConnect.getInstance().onActivityResult(requestCode, resultCode, data)) {
			FacebookConnect.getInstance().onActivityResult(requestCode, resultCode, data);
			GameServices.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
}
