package app.twa.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dplms.digital_pathshala.twa.LauncherActivity;

/**
 * Methods exposed to page JavaScript. They run off the UI thread, so activity work is posted with
 * runOnUiThread.
 */
public final class NativeBridge {
    public final LauncherActivity activity;

    public NativeBridge(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @JavascriptInterface
    public boolean isAvailable() {
        return LauncherActivity.isPushAvailable(this.activity);
    }

    @JavascriptInterface
    public String getToken() {
        // When push is unavailable, each method returns a fixed "" or "denied" and starts no work.
        if (!LauncherActivity.isPushAvailable(this.activity)) {
            return "";
        }
        String token = this.activity.getSharedPreferences("dplms_push", Context.MODE_PRIVATE).getString("fcm_token", "");
        // The stored token is returned at once and a resync is only queued, so the page may
        // receive an older token or "".
        this.activity.runOnUiThread(new PermissionRunnable(this, 0));
        return token != null ? token : "";
    }

    @JavascriptInterface
    public String getPermission() {
        return LauncherActivity.isPushAvailable(this.activity) ? this.activity.getPushPermission() : "denied";
    }

    @JavascriptInterface
    public void requestPermission() {
        if (LauncherActivity.isPushAvailable(this.activity)) {
            this.activity.runOnUiThread(new PermissionRunnable(this, 1));
        }
    }
}
