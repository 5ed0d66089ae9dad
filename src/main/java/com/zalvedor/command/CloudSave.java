/*
 * Uploads a local file as a cloud saved game. execute stores the source path and save name, and an
 * AsyncTask opens the snapshot by name in the background. onPostExecute, back on the UI thread,
 * hands the result to writeSnapshot. writeSnapshot reads the whole file and then either commits it
 * with a timestamped description or, when reading fails, discards the snapshot. It reports a
 * "cloud_save_response" event with Type 0 or 1.
 */
package com.zalvedor.command;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.zalvedor.GameServices;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - CloudSave
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class CloudSave implements MCDPlatformHelper.Command
{
	/**
	 * Read by writeSnapshot only after the open finishes, so a second execute in between changes
	 * which file is uploaded.
	 */
	private String mFilePath = null;
	private String mCurrentSaveName = "Save";
	
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
		try {
			mFilePath = params.has("path") ? params.getString("path") : "";
			// A missing "name" key gives an empty save name, not the "Save" default.
			mCurrentSaveName = params.has("name") ? params.getString("name") : "";
			final GoogleApiClient client = GameServices.getInstance().getGoogleApiClient();
			AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> method = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
				// Open the saved game.
				@Override
				protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
					// await blocks, so it runs in doInBackground; true lets the service create the
					// snapshot if none has this name.
					return Games.Snapshots.open(client, mCurrentSaveName, true).await();
				}

				@Override
				protected void onPostExecute(Snapshots.OpenSnapshotResult open) {
					// Only statuses 0 and 4002 yield a snapshot; for any other status the write is
					// skipped and no response is sent.
					Snapshot snapshot = processSnapshotOpenResult(GameServices.RC_SAVE_SNAPSHOT, open, 0);
					// Write the new data to the snapshot
					if(snapshot != null){
						writeSnapshot(snapshot);
					}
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

	private String writeSnapshot(Snapshot snapshot) {
		GoogleApiClient client = GameServices.getInstance().getGoogleApiClient();
		byte[] dataToWrite = null;
		try{
			File inputFile = new File(mFilePath);
			// The buffer size is the file length cast to int; readFully then needs exactly that
			// many bytes and throws EOFException, an IOException, if the file has shrunk.
			dataToWrite = new byte[(int)inputFile.length()];
			// For a missing file, length() is 0, but this constructor throws
			// FileNotFoundException, which leaves dataToWrite null.
			DataInputStream inputStream = new DataInputStream(new FileInputStream(inputFile));
			try {
				inputStream.readFully(dataToWrite);
			} finally {
				inputStream.close();
			}
		}
		catch(FileNotFoundException ex){
			ex.printStackTrace();
			dataToWrite = null;
		}
		catch(IOException ex){
			ex.printStackTrace();
			dataToWrite = null;
		}

		boolean writeOK = false;
		if(dataToWrite != null){
			snapshot.getSnapshotContents().writeBytes(dataToWrite);

			// Save the snapshot.
			SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
					.setDescription("Modified data at: " + Calendar.getInstance().getTime())
					.build();
			// The description reads "Modified data at: " plus Date.toString() of the current time.
			// The commit is not awaited, so Type 0 means the commit was requested, not confirmed.
			Games.Snapshots.commitAndClose(client, snapshot, metadataChange);
			writeOK = true;
		}else{
			// Nothing to write: the snapshot is closed unchanged.
			Games.Snapshots.discardAndClose(client, snapshot);
		}
		if(writeOK){
			try {
				JSONObject response = new JSONObject();
				response.put("Response", "cloud_save_response");		
				response.put("Type", 0);
				MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", response.toString(0), "");
			}
			catch (Exception e) {
				MCDLog.error(e.getMessage());
			}
		}else{
			try {
				JSONObject response = new JSONObject();
				response.put("Response", "cloud_save_response");		
				response.put("Type", 1);
				MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", response.toString(0), "");
			}
			catch (Exception e) {
				MCDLog.error(e.getMessage());
			}
		}
		return snapshot.toString();
	}

	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "cloud_save";
	}
}
