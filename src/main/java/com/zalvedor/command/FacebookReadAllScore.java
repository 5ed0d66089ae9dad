/*
 * Registers the "facebook_read_all_score" command to run on the UI thread; its execute body is
 * empty, so it sends no reply to callbackId.
 */
package com.zalvedor.command;

import android.os.Bundle;

import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class FacebookReadAllScore implements MCDPlatformHelper.Command {

    private Bundle params = null;

    @Override
    public String id() {
        return "facebook_read_all_score";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {
    }
}
