// Stand-in for Google Play Games services (not served for a plain Maven build): the game
// server keeps each player's best score on each leaderboard.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Map<String, Long>> sBestScores = new HashMap<>();

    private final Map<String, Long> mBestScores;

    LeaderboardsClient(String playerId) {
        mBestScores = sBestScores.computeIfAbsent(playerId, id -> new HashMap<>());
    }

    public void submitScore(String leaderboardId, long score) {
        // Always keeps the larger score, whereas a real leaderboard can be set so that lower
        // scores rank higher.
        mBestScores.merge(leaderboardId, score, Math::max);
    }

    // the leaderboards UI, with the player's best score on each board as an extra
    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        for (Map.Entry<String, Long> entry : mBestScores.entrySet()) {
            intent.putExtra(entry.getKey(), (long) entry.getValue());
        }
        return new Task<>(intent, null);
    }
}
