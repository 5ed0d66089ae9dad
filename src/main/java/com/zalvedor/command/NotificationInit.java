/*
 * Obtains a GCM registration id for the device and hands it back to native code through the
 * callback id the command was invoked with. execute first confirms that Google Play Services is
 * usable. It then looks for an id cached in the package-named SharedPreferences, which counts only
 * when the versionCode stored beside it matches the running app. A cached id is replied at once;
 * otherwise an AsyncTask registers with the sender id on a worker thread, persists the id with the
 * current versionCode and replies from onPostExecute. mCallbackId, mSenderId and mRegistrationId
 * are instance fields shared between execute and that task, so the reply uses whatever they hold
 * when the task finishes.
 */
package com.zalvedor.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.NotificationConnect;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInit implements MCDPlatformHelper.Command {
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Request code handed to the Play Services error dialog; the resolution result comes back to
     * the activity tagged with it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // GCM
    private GoogleCloudMessaging mGCM;
    /**
     * Set by execute and read whenever the reply is sent, which may be later in onPostExecute; it
     * stays -1 only until the first execute.
     */
    private int mCallbackId = -1;
    private String mSenderId = null;
    /**
     * Holds the cached or newly registered id; the background task writes it on a worker thread
     * and onPostExecute reads it on the UI thread.
     */
    private String mRegistrationId = null;


    public String id() {
        return "notification_init";
    }

    public boolean runInUIThread() {
        return false;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            mCallbackId = cbId;
            mSenderId = jsonData.getString("senderID");

            MCDActivity activity = NotificationConnect.getInstance().getActivity();
            // When Play Services is missing or needs user action, execute returns without any
            // reply to cbId; the caller gets only a log line or the error dialog.
            if (checkPlayServices()) {
                mGCM = GoogleCloudMessaging.getInstance(activity);
                // An empty result means nothing usable is cached, either no stored id or one saved
                // under a different versionCode, and isEmpty below then chooses network
                // registration over the immediate reply.
                mRegistrationId = getRegistrationId();

                if (mRegistrationId.isEmpty()) {
                    registerInBackground();
                } else {
                    replyRegistrationId(mRegistrationId);
                }
            } else {
                Log.i("Notification", "No valid Google Play Services APK found.");
            }
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code returns false, after showing
     * the resolution dialog when the error is user-recoverable and only logging otherwise.
     */
    private boolean checkPlayServices() {
        final MCDActivity activity = NotificationConnect.getInstance().getActivity();
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // This command runs on the caller's thread; dialogs need the UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }
                });
            } else {
                Log.i("Notification", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /*
     * Inner communication
     */
    private void replyRegistrationId(String regId) {
        try {
            // The payload has Response, a Type of 1 and the registration id; a JSONException is
            // only logged, so no reply goes out in that case.
            JSONObject result = new JSONObject();
            result.put("Response", "notification_register_response");
            result.put("Type", 1);
            result.put("id", regId);

            MCDNativeCallbacks.appHandleSystemEvent(
                    mCallbackId, 
                    "jni_cmd_response", 
                    result.toString(0), 
                    "");
        } catch (JSONException e) {
            Log.v("Notification JSON Error", e.getMessage());
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public String getRegistrationId() {
        MCDActivity activity = NotificationConnect.getInstance().getActivity();
        final SharedPreferences prefs = getGcmPreferences(activity);

        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i("Notification", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        if (registeredVersion != getAppVersion(activity)) {
            Log.i("Notification", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads the versionCode of this app's own package; a failed lookup becomes an unchecked
     * RuntimeException, which execute's catch-all logs.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // The file is named after the package, so it is the same file the stored id and version
        // are written to and read from.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        MCDActivity activity = NotificationConnect.getInstance().getActivity();
        final SharedPreferences prefs = getGcmPreferences(activity);
        int appVersion = getAppVersion(activity);
        Log.i("Notification", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable here because this method is called from
        // doInBackground, off the UI thread.
        editor.commit();
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // mGCM is normally set by execute before this task starts; the null check lets
                    // the task obtain it itself otherwise.
                    if (mGCM == null) {
                        MCDActivity activity = NotificationConnect.getInstance().getActivity();
                        mGCM = GoogleCloudMessaging.getInstance(activity);
                    }
                    // register blocks on the network, which is why it sits in doInBackground; an
                    // IOException skips storing and leaves msg holding the error text.
                    mRegistrationId = mGCM.register(mSenderId);
                    msg = "Device registered, registration ID=" + mRegistrationId;

                    // Persist the regID - no need to register again.
                    storeRegistrationId(mRegistrationId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i("Notification", msg);
                // onPostExecute runs on the UI thread. After a failed register, mRegistrationId
                // still holds the empty string set by execute, so only the message is logged and
                // no reply is sent.
                if (!mRegistrationId.isEmpty()) {
                    replyRegistrationId(mRegistrationId);
                } else {
                    Log.i("Notification", msg);
                }
            }
        }.execute(null, null, null);
    }
}
