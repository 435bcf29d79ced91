package com.solrelor.android.hebei.jjzx.driving_simple.event;

/**
 * EventBus event: the police chat screen stops listening for chat message changes.
 */
public class CloseIMMESSAGEEvent {
}
