/*
 * Runtime permission requests with a callback. requestPermission answers at once when everything
 * is already granted or the platform is older than Android 6.0. Otherwise it stores a
 * PendingRequest under a new id and starts PermissionRequestActivity with that id and only the
 * missing permissions. That activity later calls take to claim the request and deliver to report,
 * so each stored request is answered at most once. The pending map and id counter are shared by
 * all callers and guarded by the map's lock.
 */
package com.solrelor.android.hebei.jjzx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。权限已全部授予时立即回调 onGranted；否则通过透明的
 * PermissionRequestActivity 向系统申请，再把结果交给回调：
 * 全部允许 → onGranted(requestCode)，被拒绝 → onDenied(requestCode)，
 * 被拒绝且不再询问 → onAlwaysDenied(ALWAYS_DENIED)。
 */
public class AppPermissionUtil {

    /** onAlwaysDenied 收到的请求码：权限被永久拒绝（不再询问），需要到设置中开启 */
    public static final int ALWAYS_DENIED = 101;

    public interface OnPermissionResult {
        void onGranted(int requestCode, List<String> permissions);

        void onDenied(int requestCode, List<String> permissions);

        void onAlwaysDenied(int requestCode, List<String> permissions);
    }

    /** 等待系统结果的申请，按编号保存 */
    private static final Map<Integer, PendingRequest> pending = new HashMap<Integer, PendingRequest>();
    /**
     * Ids start at 1, so the 0 that PermissionRequestActivity gets for a missing id extra never
     * matches a stored request.
     */
    private static int nextId = 1;

    static class PendingRequest {
        final OnPermissionResult callback;
        final int requestCode;
        final List<String> permissions;

        PendingRequest(OnPermissionResult callback, int requestCode, List<String> permissions) {
            this.callback = callback;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    public static void requestPermission(Context context, OnPermissionResult callback, int requestCode,
                                         String... permissions) {
        List<String> all = new ArrayList<String>(Arrays.asList(permissions));
        List<String> missing = new ArrayList<String>();
        for (String permission : all) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Reported synchronously, before requestPermission returns, with every permission asked
        // for.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(requestCode, all);
            }
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 安装时未获得的权限在运行时无法申请
            if (callback != null) {
                // Receives ALWAYS_DENIED instead of the caller's requestCode, and only the
                // permissions that are missing.
                callback.onAlwaysDenied(ALWAYS_DENIED, missing);
            }
            return;
        }
        int id;
        synchronized (pending) {
            id = nextId++;
            // The request keeps the full list, so a later onGranted reports every permission asked
            // for, not just the ones the dialog showed.
            pending.put(id, new PendingRequest(callback, requestCode, all));
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_ID, id);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing.toArray(new String[missing.size()]));
        if (!(context instanceof Activity)) {
            // Starting an Activity from a non-Activity context, such as a service or the
            // Application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static PendingRequest take(int id) {
        synchronized (pending) {
            // Removing the entry makes a second take for the same id return null, which deliver
            // ignores.
            return pending.remove(id);
        }
    }

    /**
     * 把系统返回的结果交给申请者
     *
     * @param denied       被拒绝但还可以再次询问的权限
     * @param alwaysDenied 被拒绝且不再询问的权限
     */
    static void deliver(PendingRequest request, List<String> denied, List<String> alwaysDenied) {
        if (request == null || request.callback == null) {
            return;
        }
        if (denied.isEmpty() && alwaysDenied.isEmpty()) {
            request.callback.onGranted(request.requestCode, request.permissions);
            return;
        }
        // Both callbacks can fire for one request when some permissions are merely denied and
        // others permanently denied.
        if (!denied.isEmpty()) {
            request.callback.onDenied(request.requestCode, denied);
        }
        if (!alwaysDenied.isEmpty()) {
            request.callback.onAlwaysDenied(ALWAYS_DENIED, alwaysDenied);
        }
    }
}
