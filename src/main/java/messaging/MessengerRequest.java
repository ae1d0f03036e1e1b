/*
 * One outgoing message for MessengerClient: a request id, a message kind, a data bundle, and a
 * flag saying whether a reply is wanted.
 */
package messaging;

import android.os.Bundle;

public final class MessengerRequest {
    public final int requestId;
    /**
     * Kind 1 asks for the registration token; kind 2 acknowledges a received push message, as the
     * tests show.
     */
    public final int what;
    public final Bundle data;
    // 0 when no reply is wanted, 1 when one is
    public final int replyWanted;

    public MessengerRequest(int requestId, int what, Bundle data, int replyWanted) {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
        this.replyWanted = replyWanted;
    }
}
