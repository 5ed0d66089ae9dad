/*
 * Loads a cloud saved game into a local file. execute stores the target path and save name in
 * fields, then starts an AsyncTask. In the background the task opens the snapshot by name, writes
 * its bytes to the path through readSavedGame and closes the snapshot unchanged. The result goes
 * to native code as a "cloud_load_response" event whose Type is 0 on success and 1 on failure.
 */
package com.zalvedor.command;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.zalvedor.GameServices;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - cloud_load
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class CloudLoad implements MCDPlatformHelper.Command
{
	/**
	 * Set by execute and read only when the task runs, so a second execute before then changes
	 * both values.
	 */
	private String mFilePath = null;
	/**
	 * A missing "name" key replaces this default with an empty string.
	 */
	private String mCurrentSaveName = "Save";
	
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
		try {
			mFilePath = params.has("path") ? params.getString("path") : "";
			mCurrentSaveName = params.has("name") ? params.getString("name") : "";
			final GoogleApiClient client = GameServices.getInstance().getGoogleApiClient();
			AsyncTask<Void, Void, Integer> method = new AsyncTask<Void, Void, Integer>() {
				// Open the saved game and read it into the target file.
				@Override
				protected Integer doInBackground(Void... params) {
					// await blocks, so the open has to run here, off the UI thread; the true
					// argument lets the service create the snapshot if none has this name.
					Snapshots.OpenSnapshotResult open = Games.Snapshots.open(client, mCurrentSaveName, true).await();
					Snapshot snapshot = null;
					int status = open.getStatus().getStatusCode();
					if (status == 0) {
						snapshot = open.getSnapshot();
					} else if (status == 4004) {
						snapshot = processSnapshotOpenResult(GameServices.RC_LOAD_SNAPSHOT, open, 0);
						status = snapshot != null ? 0 : status;
					}
					if(snapshot != null){
						try {
							// readSavedGame reports success or failure itself; this catch covers
							// only an exception escaping it.
							readSavedGame(snapshot);
						} catch (IOException e) {
							try {
								JSONObject response = new JSONObject();
								response.put("Response", "cloud_load_response");
								response.put("Type", 1);
								// Load responses use callback id -1, not cachedCallbackId.
								MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", response.toString(0), "");
							}
							catch (Exception ex) {
								MCDLog.error(ex.getMessage());
							}
						}
						// The snapshot is only read, so it is closed unchanged.
						Games.Snapshots.discardAndClose(client, snapshot);
					}
					return status;
				}

				// The load response is sent from readSavedGame.
				@Override
				protected void onPostExecute(Integer status) {
				}
			};
			method.execute();
						
		}
		catch (Exception e) {
			MCDLog.error(e.getMessage());
		}
	}
	
	/**
	 * Returns the result's snapshot for statuses 0 and 4002, and null for any other status.
	 */
	Snapshot processSnapshotOpenResult(int requestCode, Snapshots.OpenSnapshotResult result, int retryCount) {
		Snapshot snapshot = null;

		int status = result.getStatus().getStatusCode();
		if (status == 0) {
			snapshot = result.getSnapshot();
		} else if (status == 4002) {
			snapshot = result.getSnapshot();
		} else if (status == 4004) {
			Snapshot resolvedSnapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();

			ArrayList<Snapshot> snapshotList = new ArrayList<Snapshot>(2);
			snapshotList.add(resolvedSnapshot);
			snapshotList.add(conflictSnapshot);
		}

		return snapshot;
	}

	private  void readSavedGame(Snapshot snapShot) throws IOException{
		boolean writeOK = false;
		try{
			// The contents are read before the file is opened, so a failed read keeps the old file.
			byte[] output = snapShot.getSnapshotContents().readFully();
			// Opening the stream truncates any existing file at mFilePath.
			DataOutputStream	iOutputStream	= new DataOutputStream(new FileOutputStream(mFilePath));
			try {
				iOutputStream.write(output); 
			} finally {
				iOutputStream.close();
			}
			// Set only after both the write and the close succeed, so a failing close also reports
			// Type 1.
			writeOK = true;
		}
		catch(FileNotFoundException ex){
			ex.printStackTrace();
		}
		catch(IOException ex){
			ex.printStackTrace();
		}

		try {
			JSONObject response = new JSONObject();
			response.put("Response", "cloud_load_response");
			if(writeOK){
				response.put("Type", 0);
			}else{
				response.put("Type", 1);
			}
			MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", response.toString(0), "");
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
		return "cloud_load";
	}
}
