/*
 * Fan-out of app-internal messages. Components register an UpdateNotify, and sendNotify delivers
 * each message to all registered clients on the main thread, posting there first when called from
 * another thread.
 */
package com.solrelor.android.hebei.jjzx.common;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内部的更新通知：客户端登记后，sendNotify 发出的消息（如 InsideAction.LOCATION_UPDATE）
 * 在主线程上交给每个已登记客户端的 updateUi。
 */
public class InsideUpdate {

    public interface UpdateNotify {
        void updateUi(int what, Object... args);
    }

    /**
     * Copy-on-write, so dispatch iterates a snapshot and clients may register or unregister from
     * inside updateUi without breaking the loop.
     */
    private static final List<UpdateNotify> clients = new CopyOnWriteArrayList<UpdateNotify>();

    public static void addClientNotify(UpdateNotify client) {
        // Null and already-registered clients are ignored, so one client never receives a message
        // twice.
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
    }

    public static void removeClientNotify(UpdateNotify client) {
        clients.remove(client);
    }

    /**
     * 通知所有客户端。在主线程调用时立即分发，在其他线程调用时转到主线程分发。
     */
    public static void sendNotify(final int what, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(what, args);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(what, args);
                }
            });
        }
    }

    private static void dispatch(int what, Object... args) {
        for (UpdateNotify client : clients) {
            // 前一个客户端处理时可能注销了后面的客户端
            if (clients.contains(client)) {
                client.updateUi(what, args);
            }
        }
    }
}
