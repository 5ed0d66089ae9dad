/*
 * Opens a URL from the Url field with an ACTION_VIEW intent, letting the system choose the
 * handling app; any failure to start an activity is caught and logged.
 */
package com.zalvedor.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class OpenURL implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_open_url";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            // A missing Url leaves an empty string, which still parses into a Uri and is passed on
            // unchanged.
            String url = "";
            if (jsonData.has("Url")) {
                url = jsonData.getString("Url");
            }
            Context context = MCDPlatformHelper.context();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
