// Stand-in for Google Play Games (leaderboards and achievements), which no registry here serves.
// It keeps the player's best score per leaderboard, unlocked achievements and achievement steps in the
// signed-in client, and the intents of its screens carry what it holds.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class Games {
    public static final Object API = new Object();

    public static class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.scores.get(leaderboardId);
            if (best == null || score > best) {
                client.scores.put(leaderboardId, score);
            }
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                    .putExtra("scores", new HashMap<String, Long>(client.scores));
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("leaderboardId", leaderboardId)
                    .putExtra("score", client.scores.get(leaderboardId));
        }
    }

    public static class Achievements {
        public static void unlock(GoogleApiClient client, String achievementId) {
            client.unlocked.add(achievementId);
        }

        public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
            Integer done = client.steps.get(achievementId);
            client.steps.put(achievementId, (done == null ? 0 : done) + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putExtra("unlocked", new ArrayList<String>(client.unlocked))
                    .putExtra("steps", new HashMap<String, Integer>(client.steps));
        }
    }
}
