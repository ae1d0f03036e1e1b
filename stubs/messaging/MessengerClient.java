// Stand-in for Google Play services' messenger, which hands out push tokens and takes message
// acknowledgements; these machines have no Play services.
package messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import tasks.AsyncResult;
import util.AppUtils;

public final class MessengerClient {
    public static MessengerClient instance;
    public final Context context;
    public final List<MessengerRequest> sent = Collections.synchronizedList(new ArrayList<>());
    public int nextRequestId;

    public MessengerClient(Context context) {
        this.context = context;
    }

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerClient(context.getApplicationContext());
        }
        return instance;
    }

    public AsyncResult send(MessengerRequest request) {
        this.sent.add(request);
        // what 1 asks for this install's token; other requests get no reply
        if (request.what != 1) {
            return AppUtils.completedResult(null);
        }
        SharedPreferences preferences = this.context.getSharedPreferences("messenger_stand_in", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            // The token is a random UUID kept in local preferences and reused across calls, unlike
            // Play services, whose registration token comes from the push servers.
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        Bundle reply = new Bundle();
        reply.putString("registration_id", token);
        return AppUtils.completedResult(reply);
    }
}
