// Stand-in for the app store's in-app update service; these machines have no app store.
package support;

import android.app.Activity;
import android.content.IntentSender;

import tasks.AsyncResult;
import util.AppUtils;

public final class UpdateManager {
    // The store's answer: no update, unless a test's own call sets another.
    public static UpdateInfo answer = new UpdateInfo(1, null);

    public AsyncResult getUpdateInfo() {
        // Completes at once with the static answer instead of asking the store.
        return AppUtils.completedResult(answer);
    }

    public static void startImmediateUpdate(UpdateInfo info, Activity activity) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(info.updateIntent.getIntentSender(), 9914, null, 0, 0, 0);
    }
}
