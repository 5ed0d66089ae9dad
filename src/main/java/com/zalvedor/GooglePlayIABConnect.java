/*
 * Holds the activity and an in-app billing IabHelper for the native side, and hands the billing
 * commands to MCDPlatformHelper at init. The helper is installed later through setHelper. Activity
 * results reach it only while one is set, and OnDestroy disposes of it and clears the field.
 */
package com.zalvedor;

import android.content.Intent;

import com.zalvedor.command.GooglePlayIABConsume;
import com.zalvedor.command.GooglePlayIABInit;
import com.zalvedor.command.GooglePlayIABProcessPendingTransactions;
import com.zalvedor.command.GooglePlayIABPurchase;
import com.zalvedor.command.GooglePlayIABRequestProducts;
import com.zalvedor.util.IabHelper;

public class GooglePlayIABConnect {
	private static GooglePlayIABConnect	instance = new GooglePlayIABConnect();	//Singleton
	private MCDActivity activity = null;
	private IabHelper mHelper = null;

	public GooglePlayIABConnect() {}

	public void init(MCDActivity activity) {
		this.activity = activity;

		MCDPlatformHelper.addCommand(new GooglePlayIABInit());
		MCDPlatformHelper.addCommand(new GooglePlayIABRequestProducts());
		MCDPlatformHelper.addCommand(new GooglePlayIABProcessPendingTransactions());
		MCDPlatformHelper.addCommand(new GooglePlayIABPurchase());
		MCDPlatformHelper.addCommand(new GooglePlayIABConsume());
	}

	public void OnDestroy() {
		if(this.mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * Returns false when no helper is set; otherwise it returns whatever the helper's
	 * handleActivityResult reports.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		if(mHelper != null){
			result = mHelper.handleActivityResult(requestCode, resultCode, data);
		}
		return result;
	}
	
	public void setHelper(IabHelper helper) {
		mHelper = helper;
	}
	
	public IabHelper getHelper() {
		return mHelper;
	}

	public MCDActivity getActivity() {
		return activity;
	}

	public static GooglePlayIABConnect getInstance() {
		return instance;
	}

}
