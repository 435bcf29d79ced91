package com.solrelor.android.hebei.jjzx.driving_simple.event;

/**
 * EventBus event asking one screen to close itself; activityname is the simple class name of the
 * screen meant (e.g. "Case_Police_WaitActivity").
 */
public class FinishActivityEvent {
	public String activityname;
}
