/*
 * Records one Countly event from JSON parameters, choosing among four recordEvent overloads by
 * whether "Sum" and "Segments" are present. "Key" and "Count" are required: if either is missing,
 * the getter throws, the error is logged and nothing is recorded.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.api.Countly;

import org.json.JSONArray;
import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - CountlyRecordEvent
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class CountlyRecordEvent implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params, int cachedCallbackId) {
		try {
			if (params.has("Sum")) {
				if (params.has("Segments")) {
					// Segment values are read with getString, which coerces them, so {"level":3}
					// becomes the map entry "level" to "3".
					Map<String,String> segmentation = new HashMap<String,String>();
					JSONObject segments = params.getJSONObject("Segments");
					JSONArray segmentKeys = segments.names();
					for (int i = 0; i < segmentKeys.length(); i++) 
						segmentation.put(segmentKeys.getString(i), segments.getString(segmentKeys.getString(i)));
 					// For example, {"Key":"buy","Count":1,"Sum":2.5,"Segments":{"level":3}} takes
 					// this branch with all four values.
 					Countly.sharedInstance().recordEvent(params.getString("Key"), segmentation, params.getInt("Count"), params.getDouble("Sum"));
				} 
				else {
					Countly.sharedInstance().recordEvent(params.getString("Key"), params.getInt("Count"), params.getDouble("Sum"));
				}
			} 
			else {
				if (params.has("Segments")) {
					Map<String,String> segmentation = new HashMap<String,String>();
					JSONObject segments = params.getJSONObject("Segments");
					JSONArray segmentKeys = segments.names();
					for (int i = 0; i < segmentKeys.length(); i++) 
						segmentation.put(segmentKeys.getString(i), segments.getString(segmentKeys.getString(i)));
 					Countly.sharedInstance().recordEvent(params.getString("Key"), segmentation, params.getInt("Count"));
				} 
				else {
					// With neither Sum nor Segments, as in {"Key":"open","Count":1}, only the key
					// and count are recorded.
					Countly.sharedInstance().recordEvent(params.getString("Key"), params.getInt("Count"));
				}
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
		return "countly_record_event";
	}
}
