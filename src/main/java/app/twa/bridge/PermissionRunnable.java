package app.twa.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dplms.digital_pathshala.twa.LauncherActivity;

public final class PermissionRunnable implements Runnable {
    public final int mode;
    public final NativeBridge bridge;

    public PermissionRunnable(NativeBridge nativeBridge, int i) {
        this.mode = i;
        this.bridge = nativeBridge;
    }

    @Override
    public final void run() {
        LauncherActivity activity = this.bridge.activity;
        // Mode 0 only resyncs the token. Any other mode handles a permission request.
        switch (this.mode) {
            case 0:
                activity.syncPushToken();
                return;
            default:
                // Below API 33 no runtime notification permission exists, so it counts as granted.
                // The page gets a "dplms-push-permission" event with the current state and the
                // token is synced.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    activity.runOnUiThread(new DeferredTask(activity, "dplms-push-permission", activity.getPushPermission()));
                    activity.syncPushToken();
                    return;
                } else {
                    // The "asked" flag is saved before the prompt, so it is set even if the prompt
                    // is dismissed. The result returns with request code 9913.
                    activity.getSharedPreferences("dplms_push", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();
                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 9913);
                    return;
                }
        }
    }
}
