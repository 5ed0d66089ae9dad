/*
 * Sets up a Google API client for sign-in, games and the Drive app folder, and hands the
 * game-services and cloud-save commands to MCDPlatformHelper. init must run before onStop or
 * onActivityResult, because both use the client it builds. The client is not connected here: a
 * successful sign-in result connects it, and onStop disconnects it.
 */
package com.zalvedor;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.zalvedor.command.CloudLoad;
import com.zalvedor.command.CloudSave;
import com.zalvedor.command.CloudSaveStatus;
import com.zalvedor.command.GameServicesGetAchievement;
import com.zalvedor.command.GameServicesLogin;

public class GameServices {
	private static GameServices		instance = new GameServices();	//Singleton
	private MCDActivity 			activity = null;
	private GoogleApiClient 		mGoogleApiClient = null;
	
	/**
	 * Request codes that onActivityResult compares against.
	 */
	public static final int RC_SIGN_IN = 9001;
    public static final int RC_SAVE_SNAPSHOT = 9004;
    public static final int RC_LOAD_SNAPSHOT = 9005;

	public GameServices() {};

	public void init(MCDActivity activity) {
		this.activity = activity;	
	
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
		        .addApi(Plus.API)
		        .addScope(Plus.SCOPE_PLUS_LOGIN)
		        .addApi(Games.API)
		        .addScope(Games.SCOPE_GAMES)
		        .addApi(Drive.API)
		        .addScope(Drive.SCOPE_APPFOLDER)
		        .build();
		
		MCDPlatformHelper.addCommand(new GameServicesLogin());
		MCDPlatformHelper.addCommand(new GameServicesGetAchievement());
		MCDPlatformHelper.addCommand(new CloudSaveStatus());
		MCDPlatformHelper.addCommand(new CloudSave());
		MCDPlatformHelper.addCommand(new CloudLoad());
	};
	
	
	
	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}


	public void onStop() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // Only RC_SIGN_IN with RESULT_OK connects the client, and RC_SAVE_SNAPSHOT with RESULT_OK
        // is only logged. RC_LOAD_SNAPSHOT and any other code fall through with no action.
        if (requestCode == RC_SIGN_IN) {
        	if (responseCode == android.app.Activity.RESULT_OK) {
        		mGoogleApiClient.connect();
        	}
           
        } 
        else if (requestCode == RC_SAVE_SNAPSHOT) {
            if (responseCode == android.app.Activity.RESULT_OK) {
            	Log.i("CloudSave", "SAVE SUCCESS");
            }
        }
    }


	public MCDActivity getActivity() {
		return activity;
	}
	
	public static GameServices getInstance() {
		return instance;
	}

}
