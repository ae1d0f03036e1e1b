// Stand-in for the app store's update answer; these machines have no app store.
package support;

import android.app.PendingIntent;

public final class UpdateInfo {
    // 1 no update, 2 update available, 3 an update already in progress
    public final int availability;
    public final PendingIntent updateIntent;

    public UpdateInfo(int availability, PendingIntent updateIntent) {
        this.availability = availability;
        this.updateIntent = updateIntent;
    }
}
