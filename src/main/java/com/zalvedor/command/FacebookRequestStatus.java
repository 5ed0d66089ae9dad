package com.zalvedor.command;

import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

/**
 * Command "facebook_request_status", run on the UI thread. execute() reads nothing from the
 * message.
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
    }
}
