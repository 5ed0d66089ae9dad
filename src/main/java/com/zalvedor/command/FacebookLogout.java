/*
 * Logs the current user out through the SDK's LoginManager when the "facebook_logout" command runs
 * on the UI thread. No reply goes to callbackId, even on success; an exception is only logged.
 */
package com.zalvedor.command;

import com.facebook.login.LoginManager;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class FacebookLogout implements MCDPlatformHelper.Command {

    @Override
    public String id() {
        return "facebook_logout";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            MCDLog.error(ex.getMessage());
        }
    }
}
