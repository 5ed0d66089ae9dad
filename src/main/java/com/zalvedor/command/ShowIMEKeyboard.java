/*
 * Shows a modal text-entry dialog for a native caller and reports the result back through
 * MCDNativeCallbacks under the caller's cbId. execute runs on the UI thread and hands off to
 * showIMEKeyboard. That method reads the request JSON and builds an AlertDialog around an EditText
 * set up for input type, length and allowed characters, then shows it and returns at once. The
 * answer comes later from one of three listeners: OK sends the typed text with Type 1, while
 * Cancel or a dialog cancel sends empty input with Type 2.
 */
package com.zalvedor.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowIMEKeyboard implements MCDPlatformHelper.Command {

	@Override
	public String id() {
		return "system_show_ime_keyboard";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}
	
	@Override
	public void execute(JSONObject jsonObj, final int cbId) {
		try {
			showIMEKeyboard(jsonObj, cbId);
		} catch (Exception e)
		{
			MCDLog.error(e.getMessage());
		}
	}
	
	/**
	 * Title, Description, Value, MaxLength and Filter are optional. Password and Style are read
	 * with getInt, which throws when either key is absent or not numeric.
	 */
	protected void showIMEKeyboard(JSONObject jsonObj, final int cbId) throws Exception {
		Context context = MCDPlatformHelper.context();
		// Captured as final so the button listeners can close the soft keyboard after replying.
		final InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		String title = (jsonObj.has("Title")) ? jsonObj.getString("Title") : "";
		String description = (jsonObj.has("Description")) ? jsonObj.getString("Description") : "";
		String value = (jsonObj.has("Value")) ? jsonObj.getString("Value") : "";
		boolean password = jsonObj.getInt("Password") == 1;
		int style = jsonObj.getInt("Style");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// Empty title or description are skipped, so the dialog gets no blank header or message
		// area.
		if (title != null && title.length() > 0) {
			alert.setTitle(title);
		}
		if (description != null && description.length() > 0) {
			alert.setMessage(description);
		}
		
		final EditText inputField = new EditText(context);
		
		int inputType = InputType.TYPE_CLASS_TEXT;
		// Style 1 adds the URI variation and 2 the email variation; any other value leaves plain
		// text, e.g. style 0 gives TYPE_CLASS_TEXT alone.
		if (style == 1) {
			inputType |= InputType.TYPE_TEXT_VARIATION_URI;
		} else if (style == 2) {
			inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		}
		if (password) {
			// Variations share one bit field, so the password variation replaces the style's.
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		inputField.setInputType(inputType);

		// Value is set before the filters are installed, so it is not cut to MaxLength or checked
		// against Filter.
		inputField.setText(value);
		// Filters are gathered in one list because setFilters takes a single array and each call
		// replaces the previous set.
		List<InputFilter> inputFilterList = new ArrayList<InputFilter>();
		if (jsonObj.has("MaxLength")) {
			int maxLength = jsonObj.getInt("MaxLength");
			inputFilterList.add(new InputFilter.LengthFilter(maxLength));
		}
		if (jsonObj.has("Filter")) {
			final String filter = jsonObj.getString("Filter");
			inputFilterList.add(new InputFilter() {
				// Accepts an insertion only if every inserted character appears in the Filter
				// string. Returning null keeps the source as is, and returning an empty string
				// drops all of it. With Filter "0123456789", typing "12" is kept but pasting "12a"
				// inserts nothing; deletions have start equal to end, so they always pass.
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					boolean allChar = true;
					for(int i = start; i < end; i++) {
						char c = source.charAt(i);
						if( !filter.contains(String.valueOf(c)) ) {
							allChar = false;
						}
					}
					if(allChar)	return null;
		            return "";
				}
			
			});
		}
		if(!inputFilterList.isEmpty()) {
			InputFilter[] fArray = new InputFilter[inputFilterList.size()];
			for(int i = 0; i < inputFilterList.size(); i++) {
				fArray[i] = inputFilterList.get(i);
			}
			inputField.setFilters(fArray);
			
		}
		
		alert.setView(inputField);
		
		// Runs when the dialog is cancelled rather than closed by a button, e.g. by the back key,
		// and replies like Cancel with empty input and Type 2.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
	    			JSONObject jsonObj = new JSONObject();
	    			jsonObj.put("Response", id() + "_response");
	    			jsonObj.put("Input", "");
					jsonObj.put("Type", 2);
					MCDNativeCallbacks.appHandleSystemEvent(cbId, "jni_cmd_response", jsonObj.toString(0), "");
				} catch (Exception e)
				{
					MCDLog.error(e.getMessage());
				}
			}
		});
		// OK reports the field's current text with Type 1, then hides the soft keyboard using the
		// field's window token.
		alert.setPositiveButton(R.string.mcd_button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
	    			JSONObject jsonObj = new JSONObject();
	    			jsonObj.put("Response", id() + "_response");
	    			jsonObj.put("Input", inputField.getText().toString());
					jsonObj.put("Type", 1);
					MCDNativeCallbacks.appHandleSystemEvent(cbId, "jni_cmd_response", jsonObj.toString(0), "");
					imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
				} catch (Exception e)
				{
					MCDLog.error(e.getMessage());
				}
			}
		});
		// Cancel replies with empty input and Type 2, then hides the soft keyboard the same way OK
		// does.
		alert.setNegativeButton(R.string.mcd_button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
	    			JSONObject jsonObj = new JSONObject();
	    			jsonObj.put("Response", id() + "_response");
	    			jsonObj.put("Input", "");
					jsonObj.put("Type", 2);
					MCDNativeCallbacks.appHandleSystemEvent(cbId, "jni_cmd_response", jsonObj.toString(0), "");
					imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
				} catch (Exception e)
				{
					MCDLog.error(e.getMessage());
				}
			}
		});
		// show returns immediately; the reply to cbId is sent only from a listener once the user
		// acts.
		alert.show();
	}
}
