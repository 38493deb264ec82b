/*
 * A process-wide registry of activities kept in insertion order, filled and emptied by
 * BaseUnitActivity's onCreate and onDestroy. isExistActivity matches the exact runtime class, so a
 * subclass of cls does not count. finishAllActivity calls finish on every registered activity and
 * then empties the list.
 */
package com.mivebex.shizhihang.pdu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities of the app, oldest first.
 */
public class AtyManager {
    private static final AtyManager INSTANCE = new AtyManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean isExistActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) return true;
        }
        return false;
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared at once, so pages that are still closing are gone from the registry
        // before their own onDestroy runs.
        activities.clear();
    }
}
