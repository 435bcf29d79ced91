package com.solrelor.android.hebei.jjzx.driving_simple.event;

/**
 * EventBus event: the screen waiting for the police decision stops listening for chat message
 * changes.
 */
public class CloseWaitMESSAGEEvent {
}
