package app.twa.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dplms.digital_pathshala.twa.LauncherActivity;

import java.lang.ref.WeakReference;

public final class PermissionRunnable implements Runnable {
    public final int mode;
    public final NativeBridge bridge;

    public PermissionRunnable(NativeBridge nativeBridge, int i) {
        this.mode = i;
        this.bridge = nativeBridge;
    }

    @Override
    public final void run() {
        NativeBridge nativeBridge = this.bridge;
        // Mode 0 only resyncs the token. Any other mode handles a permission request.
        switch (this.mode) {
            case 0:
                LauncherActivity launcherActivity = nativeBridge.activity;
                WeakReference weakReference = LauncherActivity.activityRef;
                launcherActivity.syncPushToken();
                return;
            default:
                LauncherActivity launcherActivity2 = nativeBridge.activity;
                WeakReference weakReference2 = LauncherActivity.activityRef;
                // Below API 33 no runtime notification permission exists, so it counts as granted.
                // The page gets a "dplms-push-permission" event with the current state and the
                // token is synced.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || launcherActivity2.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    launcherActivity2.runOnUiThread(new DeferredTask(launcherActivity2, "dplms-push-permission", launcherActivity2.getPushPermission()));
                    launcherActivity2.syncPushToken();
                    return;
                } else {
                    // The "asked" flag is saved before the prompt, so it is set even if the prompt
                    // is dismissed. The result returns with request code 9913.
                    launcherActivity2.getSharedPreferences("dplms_push", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();
                    launcherActivity2.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 9913);
                    return;
                }
        }
    }
}
