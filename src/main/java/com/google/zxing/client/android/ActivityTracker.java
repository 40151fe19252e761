/*
 * Keeps a process-wide list of live activities through a lazily created single instance, holding
 * at most one entry per activity class when every addition goes through registerActivity.
 * Registering finishes and drops an earlier activity of the same class; unregistering only drops
 * it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker extends Application {
	private static ActivityTracker instance;
	private List activities = new LinkedList();

	private ActivityTracker() {
	}

	public static ActivityTracker getInstance() {
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	/**
	 * Matches by class rather than instance, so a new activity replaces and finishes a tracked one
	 * of the same class.
	 */
	public void registerActivity(Activity activity) {
		Class<Activity> clazz = (Class<Activity>) activity.getClass();
		Iterator iterator = activities.iterator();
		Activity tmpActivity;
		while (iterator.hasNext()) {
			tmpActivity = (Activity) iterator.next();
			if (clazz.equals(tmpActivity.getClass())) {
				tmpActivity.finish();
				activities.remove(tmpActivity);
				break;
			}
		}
		activities.add(activity);
	}

	public void unregisterActivity(Activity activity) {
		Class<Activity> clazz = (Class<Activity>) activity.getClass();
		Iterator iterator = activities.iterator();
		Activity temp;
		while (iterator.hasNext()) {
			temp = (Activity) iterator.next();
			if (clazz.equals(temp.getClass())) {
				activities.remove(temp);
				break;
			}
		}
	}
}
