// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// one saved game and its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final String name;
    private final SnapshotContents contents;

    Snapshot(String name, byte[] data) {
        this.name = name;
        this.contents = new SnapshotContents(data);
    }

    public String getName() {
        return name;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
