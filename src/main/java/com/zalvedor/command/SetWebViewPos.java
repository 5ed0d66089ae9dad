/*
 * Moves a web view managed by the WebViewManager singleton to the coordinates x and y. The view is
 * chosen by idx, and each of idx, x and y defaults to 0 when its field is missing.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.WebViewManager;

import org.json.JSONObject;

public class SetWebViewPos implements MCDPlatformHelper.Command {
    public String id() {
        return "webview_set_pos";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            int idx = 0, x = 0, y = 0;
            if (jsonData.has("idx")) {
                idx = jsonData.getInt("idx");
            }

            if (jsonData.has("x")) {
                x = jsonData.getInt("x");
            }

            if (jsonData.has("y")) {
                y = jsonData.getInt("y");
            }

            // Values are passed through unchanged, so negative or off-screen coordinates reach
            // setPosition as given.
            WebViewManager.getInstance().setPosition(idx, x, y);

        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
