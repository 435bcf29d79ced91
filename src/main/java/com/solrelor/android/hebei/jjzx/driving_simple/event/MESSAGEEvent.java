package com.solrelor.android.hebei.jjzx.driving_simple.event;

/**
 * EventBus event: the police chat messages stored for the case changed (a message was received,
 * sent or updated), so an open chat screen reloads them.
 */
public class MESSAGEEvent {
}
