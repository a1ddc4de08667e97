// Stand-in for AndBase's AbActivityManager: the list of live AbActivity screens, which clearAllActivity finishes.
package com.ab.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AbActivityManager {

    private static final AbActivityManager instance = new AbActivityManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static AbActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void clearAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
