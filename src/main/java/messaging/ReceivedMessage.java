/*
 * Wraps a received push intent so it can be passed around as one object.
 */
package messaging;

import android.content.Intent;

public final class ReceivedMessage {
    public final Intent intent;

    public ReceivedMessage(Intent intent) {
        this.intent = intent;
    }
}
