package app.twa.bridge;

import android.app.PendingIntent;
import android.util.Log;

import com.dplms.digital_pathshala.twa.LauncherActivity;

import support.UpdateInfo;
import support.UpdateManager;
import support.UpdateOptions;
import tasks.ResultListener;
import util.AppUtils;

// kind 0 handles a fresh update check, kind 1 resumes an update that is already running
public final class ForceUpdateListener implements ResultListener {
    public final int kind;
    public final LauncherActivity activity;

    @Override
    public final void onResult(Object update) {
        // The kind is fixed by which constructor ran, and each constructor stores no other state.
        switch (this.kind) {
            case 0:
                UpdateInfo appUpdateInfo = (UpdateInfo) update;
                try {
                    // Only availability 2 starts the flow, and only if an update intent is
                    // present. Every other case returns without doing anything.
                    if (appUpdateInfo.availability == 2) {
                        UpdateOptions.defaults();
                        PendingIntent pendingIntent = appUpdateInfo.updateIntent;
                        if (pendingIntent != null) {
                            UpdateManager.startImmediateUpdate(appUpdateInfo, this.activity);
                        }
                    }
                } catch (Exception e2) {
                    Log.w("ForceUpdateHelper", "IMMEDIATE update failed; opening Play Store", e2);
                    AppUtils.openPlayStore(this.activity);
                }
                return;
            default:
                UpdateInfo appUpdateInfo2 = (UpdateInfo) update;
                // Only availability 3 is resumed. Other values are ignored.
                if (appUpdateInfo2.availability == 3) {
                    try {
                        UpdateManager.startImmediateUpdate(appUpdateInfo2, this.activity);
                    } catch (Exception e3) {
                        Log.w("ForceUpdateHelper", "Resume IMMEDIATE failed; opening Play Store", e3);
                        AppUtils.openPlayStore(this.activity);
                    }
                }
                return;
        }
    }

    /**
     * The two constructors differ only in parameter order, and the UpdateManager argument is never
     * stored. Swapping the arguments switches the kind.
     */
    public ForceUpdateListener(UpdateManager updateManager, LauncherActivity activity2) {
        this.kind = 1;
        this.activity = activity2;
    }

    public ForceUpdateListener(LauncherActivity activity2, UpdateManager updateManager) {
        this.kind = 0;
        this.activity = activity2;
    }
}
