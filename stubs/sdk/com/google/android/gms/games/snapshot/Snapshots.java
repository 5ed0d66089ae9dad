// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// saved games by name; open answers status 4 (sign-in required) when the client is not
// connected, else the bytes last committed under that name.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    private final Map<String, byte[]> saved = new HashMap<>();

    public static class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return null;
        }
    }

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        if (!client.isConnected()) {
            return new PendingResult<>(new OpenSnapshotResult(4, null));
        }
        // createIfMissing is ignored, so a missing name opens empty; Play services reports it as
        // not found.
        byte[] data = saved.containsKey(name) ? saved.get(name) : new byte[0];
        return new PendingResult<>(new OpenSnapshotResult(0, new Snapshot(name, data)));
    }

    /** Nothing is held open here, so closing keeps the committed bytes as they are. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
    }

    public synchronized PendingResult<Status> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        saved.put(snapshot.getName(), snapshot.getSnapshotContents().readBytes());
        return new PendingResult<>(new Status(0));
    }
}
