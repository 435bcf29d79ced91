/*
 * Asks the system for the permissions in its Intent and hands the outcome back to
 * AppPermissionUtil, which holds the caller's callback under the id extra. The result is sorted
 * into denied and always-denied lists and delivered once through finishWith. A close without any
 * result is reported from onDestroy as all denied. The delivered flag keeps these two paths from
 * both reporting.
 */
package com.solrelor.android.hebei.jjzx.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * AppPermissionUtil 的透明界面：向系统申请权限，收到结果后交回 AppPermissionUtil 并关闭自己。
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_ID = "permission_request_id";
    static final String EXTRA_PERMISSIONS = "permission_request_permissions";

    private int requestId;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme has to be set before super.onCreate so the window is created with
        // it.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_ID, 0);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            // Nothing to ask: empty lists make deliver report onGranted.
            finishWith(new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        if (savedInstanceState == null) {
            // 重建时系统仍会把上一次申请的结果交给新的实例，不再重复申请
            requestPermissions(permissions, requestId & 0xff);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>();
        List<String> alwaysDenied = new ArrayList<String>();
        if (permissions.length == 0) {
            // 申请被中断，视为拒绝
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            for (String permission : asked) {
                denied.add(permission);
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // A denial for which the system would still show a rationale is a plain denial that
            // can be asked again.
            if (shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                // 拒绝后系统不再给出说明，说明用户选择了“不再询问”
                alwaysDenied.add(permissions[i]);
            }
        }
        finishWith(denied, alwaysDenied);
    }

    private void finishWith(List<String> denied, List<String> alwaysDenied) {
        if (!delivered) {
            delivered = true;
            // delivered is set and finish runs before delivery, so the onDestroy that follows does
            // not report again.
            finish();
            AppPermissionUtil.deliver(AppPermissionUtil.take(requestId), denied, alwaysDenied);
        }
    }

    @Override
    protected void onDestroy() {
        // Only a real finish counts; a destroy for a configuration change keeps the request
        // pending for the recreated instance.
        if (!delivered && isFinishing()) {
            // 未得到结果就被关闭：按未授予处理
            delivered = true;
            List<String> denied = new ArrayList<String>();
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (asked != null) {
                for (String permission : asked) {
                    denied.add(permission);
                }
            }
            AppPermissionUtil.deliver(AppPermissionUtil.take(requestId), denied, new ArrayList<String>());
        }
        super.onDestroy();
    }
}
