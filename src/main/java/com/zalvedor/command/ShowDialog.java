/*
 * Shows a non-cancelable alert built from the JSON fields and reports which button the user
 * pressed to native code through the callback id. execute reads Style, Title, Message and the two
 * button labels, each with a default when missing, and showDialog fills empty labels from string
 * resources. Style 2 adds the negative button; the positive reply carries Type 1 and the negative
 * one Type 2, both under a Response of system_show_dialog_response.
 */
package com.zalvedor.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.R;

import org.json.JSONObject;

public class ShowDialog implements MCDPlatformHelper.Command {
    public String id() {
        return "system_show_dialog";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            // Default style 1, like any value other than 2, gives a single button.
            int style = 1;
            if (jsonData.has("Style")) {
                style = jsonData.getInt("Style");
            }
            String title = "";
            if (jsonData.has("Title")) {
                title = jsonData.getString("Title");
            }
            String message = "";
            if (jsonData.has("Message")) {
                message = jsonData.getString("Message");
            }
            String btnStr1 = "";
            if (jsonData.has("Button1")) {
                btnStr1 = jsonData.getString("Button1");
            }
            String btnStr2 = "";
            if (jsonData.has("Button2")) {
                btnStr2 = jsonData.getString("Button2");
            }

            showDialog(cbId, style, title, message, btnStr1, btnStr2);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }

    private void showDialog(final int cbId, 
            int style, 
            String title, 
            String message, 
            String btnStr1, 
            String btnStr2) {
        Context context = MCDPlatformHelper.context();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Blank labels, whether missing from the JSON or sent as empty strings, fall back to the
        // mcd_button_ok and mcd_button_cancel resources.
        if (0 == btnStr1.length()) {
            btnStr1 = context.getResources().getString(R.string.mcd_button_ok);
        }

        if (0 == btnStr2.length()) {
            btnStr2 = context.getResources().getString(R.string.mcd_button_cancel);
        }

        // setCancelable(false) stops the back key from closing the dialog, so the user leaves it
        // through a button, each of which sends a reply.
        builder = builder.setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(btnStr1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        JSONObject result = new JSONObject();

                        // id() here binds to ShowDialog.id(), not the int parameter named id,
                        // because methods and variables live in separate namespaces; the result is
                        // system_show_dialog_response.
                        result.put("Response", id() + "_response");
                        result.put("Type", 1);
                        MCDNativeCallbacks.appHandleSystemEvent(cbId, 
                                "jni_cmd_response", 
                                result.toString(0), 
                                "");
                    } catch (Exception e) {
                        MCDLog.error(e.getMessage());
                    }
                }
        });

        // Only style 2 adds the second button, so btnStr2 and its resource default go unused for
        // every other style.
        if (2 == style) {
            builder = builder.setNegativeButton(btnStr2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("Response", id() + "_response");
                        // Type 2 tells native code that the negative button was chosen, against
                        // Type 1 for the positive one.
                        result.put("Type", 2);
                        MCDNativeCallbacks.appHandleSystemEvent(cbId,
                                "jni_cmd_response", 
                                result.toString(0), 
                                "");
                    } catch (Exception e) {
                        MCDLog.error(e.getMessage());
                    }
                }
            });
        }

        builder.create().show();
    }
}
