// Stand-in for Google Play Games services (not served for a plain Maven build): the game
// server keeps each player's achievements in the order they were first touched. Steps are not
// counted: an incremented achievement is revealed until it is unlocked.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    private static final Map<String, LinkedHashMap<String, Integer>> sStates = new HashMap<>();

    private final LinkedHashMap<String, Integer> mStates;

    AchievementsClient(String playerId) {
        mStates = sStates.computeIfAbsent(playerId, id -> new LinkedHashMap<>());
    }

    public void unlock(String achievementId) {
        mStates.put(achievementId, Achievement.STATE_UNLOCKED);
    }

    public void increment(String achievementId, int numSteps) {
        mStates.putIfAbsent(achievementId, Achievement.STATE_REVEALED);
    }

    /**
     * forceReload is ignored, and the task comes back already holding the data, whereas the real
     * client loads asynchronously.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        ArrayList<Achievement> achievements = new ArrayList<>();
        for (int state : mStates.values()) {
            achievements.add(new Achievement(state));
        }
        return new Task<>(new AnnotatedData<>(new AchievementBuffer(achievements)), null);
    }

    // the achievements UI, with each achievement's state as an extra
    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        for (Map.Entry<String, Integer> entry : mStates.entrySet()) {
            intent.putExtra(entry.getKey(), (int) entry.getValue());
        }
        return new Task<>(intent, null);
    }
}
