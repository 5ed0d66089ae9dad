/*
 * Ignores the message content; the reply's Response is "facebook_request_status_response". An
 * exception while building or sending it is only logged, and the caller then gets no reply.
 */
package com.zalvedor.command;

import com.facebook.AccessToken;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

/**
 * Command "facebook_request_status", run on the UI thread. Replies Type 0 when a current access
 * token exists, and Type 1 otherwise.
 */
public class FacebookRequestStatus implements MCDPlatformHelper.Command {

    @Override
    public String id() {
        return "facebook_request_status";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {
        try {
            JSONObject response = new JSONObject();
            response.put("Response", id() + "_response");
            // Presence alone decides the Type; the token's permissions are not examined.
            response.put("Type", (AccessToken.getCurrentAccessToken() != null) ? 0 : 1);
            MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
        } catch (Exception ex) {
            MCDLog.error(ex.getMessage());
        }
    }
}
