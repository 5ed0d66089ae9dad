package com.zalvedor.command;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalvedor.GameServices;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class GameServicesLogin implements MCDPlatformHelper.Command {
    private boolean mListenersRegistered = false;

    @Override
    public String id() {
        return "gameservices_login";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    /**
     * Registers connection listeners on the shared client, on the first call only, and connects. No response is sent to
     * callbackId from here.
     */
    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            final MCDActivity activity = GameServices.getInstance().getActivity();
            final GoogleApiClient client = GameServices.getInstance().getGoogleApiClient();

            // Listeners are registered once; a later login only connects again.
            if (!mListenersRegistered) {
                mListenersRegistered = true;
                client.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {

                        try {
                            // RC_SIGN_IN is the request code the activity receives with the resolution
                            // result, which GameServices.onActivityResult handles.
                            result.startResolutionForResult(activity, GameServices.RC_SIGN_IN);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });

                client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // Reconnects after a suspension, using the same client.
                        client.connect();
                    }
                });
            }

            client.connect();
        } catch (Exception ex) {
            MCDLog.error(ex.getMessage());
        }
    }

}
