// Stand-in for Google Play Games services (not served for a plain Maven build).
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> mAchievements;

    public AchievementBuffer(List<Achievement> achievements) { mAchievements = achievements; }

    // the list is plain memory here: there is no data holder to free
    public void release() { }

    @Override
    public Iterator<Achievement> iterator() { return mAchievements.iterator(); }
}
