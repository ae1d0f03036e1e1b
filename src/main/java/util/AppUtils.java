/*
 * Helpers that build AsyncResults, either already complete or filled by a Callable run on an
 * executor, plus one that opens this app's store listing.
 */
package util;

import android.net.Uri;

import com.dplms.digital_pathshala.twa.LauncherActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import tasks.AsyncResult;

public final class AppUtils {
    public static AsyncResult completedResult(Object value) {
        AsyncResult result = new AsyncResult();
        result.complete(value);
        return result;
    }

    /**
     * With an asynchronous executor this returns before the call has run. The result completes
     * with the return value or with the thrown exception, so listeners have to check which one
     * they got.
     */
    public static AsyncResult callAsync(Executor executor, Callable callable) {
        AsyncResult result = new AsyncResult();
        executor.execute(() -> {
            Object value;
            try {
                value = callable.call();
            } catch (Exception e) {
                // a failed call completes with its exception, as DeferredTask mode 2 reports one
                value = e;
            }
            result.complete(value);
        });
        return result;
    }

    public static void openPlayStore(LauncherActivity activity) {
        // The listing is looked up by this app's own package name.
        String id = activity.getPackageName();
        // The store's web page is the fallback when no store app handles market: links.
        if (!activity.openExternal(Uri.parse("market://details?id=" + id))) {
            activity.openExternal(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        }
    }
}
