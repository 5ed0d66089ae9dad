/*
 * Bridges the Facebook SDK to the native side. init(activity, bundle) stores the activity and
 * hands the Facebook commands to MCDPlatformHelper; the no-argument init() later creates the
 * callback manager and the profile tracker. Activity results reach the SDK through
 * onActivityResult only after that second call. Profile changes are reported as a JSON string
 * through MCDNativeCallbacks.appHandleSystemEvent.
 */
package com.zalvedor;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.zalvedor.command.FacebookInit;
import com.zalvedor.command.FacebookLogin;
import com.zalvedor.command.FacebookLogout;
import com.zalvedor.command.FacebookPost;
import com.zalvedor.command.FacebookPublishStory;
import com.zalvedor.command.FacebookRequestPermission;
import com.zalvedor.command.FacebookRequestPermissionStatus;
import com.zalvedor.command.FacebookRequestStatus;

import org.json.JSONObject;

public class FacebookConnect {
	private static FacebookConnect	instance = new FacebookConnect();	//Singleton
	private MCDActivity activity = null;
	private CallbackManager callbackManager;
	private ProfileTracker profileTracker;

	public FacebookConnect() {
	};

	public void init(MCDActivity activity, Bundle savedInstanceState) {
		this.activity = activity;

		MCDPlatformHelper.addCommand(new FacebookInit());
		MCDPlatformHelper.addCommand(new FacebookLogin());
		MCDPlatformHelper.addCommand(new FacebookLogout());
		MCDPlatformHelper.addCommand(new FacebookRequestStatus());
		MCDPlatformHelper.addCommand(new FacebookRequestPermission());
		MCDPlatformHelper.addCommand(new FacebookPost());
		MCDPlatformHelper.addCommand(new FacebookPublishStory());
		MCDPlatformHelper.addCommand(new FacebookRequestPermissionStatus());

	}

	public void onStart() {
	};

	public void onResume() {
	}

	public void onPause() {

	}

	/**
	 * profileTracker exists only once init() has run.
	 */
	public void onDestroy() {
		if(profileTracker != null) {
			profileTracker.stopTracking();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before init() creates the callback manager are dropped.
		if(callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public MCDActivity getActivity() {
		return activity;
	}

	public void init() {
		callbackManager = CallbackManager.Factory.create();

		// onDestroy stops this tracker; until this line runs, there is nothing to stop.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				try {
					JSONObject fbObject = new JSONObject();
					fbObject.put("Response", "facebook_request_me_response");
					fbObject.put("Type", 0);
					// Reads Profile.getCurrentProfile() rather than the currentProfile argument.
					// If that returns null, the call throws, the catch logs the message, and no
					// event is sent.
					fbObject.put("Uid", Profile.getCurrentProfile().getId());
					fbObject.put("Username", Profile.getCurrentProfile().getName());
					fbObject.put("AccessToken", AccessToken.getCurrentAccessToken());
					// The payload carries the keys Response, Type, Uid, Username and AccessToken,
					// serialized with toString(0) into a single-line string.
					MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", fbObject.toString(0), "");
				} catch (Exception e) {
					MCDLog.error(e.getMessage());
				}
			}
		};
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	public static FacebookConnect getInstance() {
		return instance;
	}
}
