/*
 * Copies the "Content" string, or an empty string when the key is missing, to the system clipboard
 * as plain text.
 */
package com.zalvedor.command;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - copy To Clipboard
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
@SuppressWarnings("deprecation")
public class CopyToClipboard implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params, int cachedCallbackId) {
		try {
			Context context = MCDPlatformHelper.context();
			String content = params.has("Content") ? params.getString("Content") : "";
			
			// Below API 11 only the text-only android.text.ClipboardManager exists. ClipData and
			// android.content.ClipboardManager arrived in API 11, hence this branch and the
			// deprecation suppression on the class.
			if(Build.VERSION.SDK_INT < 11) {
		        ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
		        clip.setText(content);
		    } else {
		        android.content.ClipboardManager clip = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
		        // "mcd" is only the clip's label; the copied text is content.
		        ClipData clipData = ClipData.newPlainText("mcd", content);         
		        clip.setPrimaryClip(clipData);               
		    }
		}
		catch (Exception e) {
			MCDLog.error(e.getMessage());
		}
	}
	
	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "system_copy_2_clipboard";
	}
}
