// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// the Games API: achievements unlocked and saved games, kept while the process lives.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.LinkedHashSet;
import java.util.Set;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final Snapshots Snapshots = new Snapshots();

    public static class AchievementsApi {
        private final Set<String> unlocked = new LinkedHashSet<>();

        /**
         * The client is ignored, whereas the real call needs a connected client.
         */
        public void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public boolean isUnlocked(String id) {
            return unlocked.contains(id);
        }
    }
}
