/*
 * Keeps a process-wide list of activities so that one call can close them all. Activities register
 * in onCreate, and exitApp calls finish on each one in insertion order before ending the process
 * with System.exit(0).
 */
package com.obvilix.lovegirllive;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Entries are added at creation and removed at destruction.
     */
    private List<Activity> activities = new LinkedList<>();
    private static MyApplication instance;

    private MyApplication() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterward. The null
     * check is not synchronized.
     */
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Each activity is asked to finish before System.exit(0) stops the process. With no registered
     * activities, the process still exits.
     */
    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();

        }
        System.exit(0);
    }
}
