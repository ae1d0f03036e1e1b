/*
 * Reports whether the device user is unlocked, by asking UserManager in one static check.
 */
package compat;

import android.content.Context;
import android.os.UserManager;

public final class ContextChecks {
    // Credential-protected storage can be read only once the user has unlocked the device.
    public static boolean isReady(Context context) {
        return ((UserManager) context.getSystemService(Context.USER_SERVICE)).isUserUnlocked();
    }
}
