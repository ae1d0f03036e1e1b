/*
 * Tests the DplmsPush JavaScript bridge, the notification permission flow and push message
 * acknowledgement on a Robolectric LauncherActivity. start can install a package named
 * com.google.android.gms so that isPushAvailable sees play services, and then creates and resumes
 * the activity. bridge fetches the object the activity registered on its WebView. Sent requests
 * are read from MessengerClient's sent list, which grows with every request, so the tests compare
 * its size or look at its last entry.
 */
package app.twa.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dplms.digital_pathshala.twa.LauncherActivity;

import java.util.concurrent.TimeUnit;

import messaging.MessengerClient;
import messaging.MessengerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's push bridge, the permission prompt and message acknowledgements. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();

    LauncherActivity start(boolean playServices) {
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
        }
        return Robolectric.setupActivity(LauncherActivity.class);
    }

    NativeBridge bridge(LauncherActivity activity) {
        return (NativeBridge) shadowOf(activity.webView).getJavascriptInterface("DplmsPush");
    }

    @Test
    public void bridgeWithoutPlayServicesGivesFixedAnswersAndQueuesNothing() {
        NativeBridge bridge = bridge(start(false));
        // The client is shared across the whole application, so the count taken before the calls
        // isolates the requests these calls make.
        int sent = MessengerClient.getInstance(app).sent.size();
        assertFalse(bridge.isAvailable());
        // Without play services the bridge answers denied and an empty token, whatever the
        // permission state is.
        assertEquals("denied", bridge.getPermission());
        assertEquals("", bridge.getToken());
        // With push unavailable, requestPermission sends no request.
        bridge.requestPermission();
        assertEquals(sent, MessengerClient.getInstance(app).sent.size());
    }

    @Test
    public void bridgeWithPlayServicesGivesStateAndStoredToken() {
        NativeBridge bridge = bridge(start(true));
        assertTrue(bridge.isAvailable());
        // With play services present and the prompt never shown, the state is default, matching an
        // unset asked flag.
        assertEquals("default", bridge.getPermission());
        assertEquals("", bridge.getToken());
        // The queued resync stored the stand-in's token, which the next call returns.
        String token = bridge.getToken();
        assertNotEquals("", token);
        // The last sent request asks for the token with kind 1, just as syncPushToken does.
        MessengerRequest request = MessengerClient.getInstance(app).sent.get(MessengerClient.getInstance(app).sent.size() - 1);
        assertEquals(1, request.what);
        // Once stored, the token reads the same every time.
        assertEquals(token, bridge.getToken());
    }

    @Test
    public void permissionPromptThenGrantReachesThePage() {
        LauncherActivity activity = start(true);
        // requestPermission sets the asked flag and prompts with code 9913. Since the grant is
        // still missing, the state now reads denied instead of default.
        bridge(activity).requestPermission();
        assertTrue(activity.getSharedPreferences("dplms_push", 0).getBoolean("asked", false));
        assertEquals(9913, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("denied", activity.getPushPermission());

        // The grant comes before the result, because onRequestPermissionsResult reads the
        // permission again rather than trusting grantResults.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        activity.onRequestPermissionsResult(9913, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        // The page receives the state as a CustomEvent named dplms-push-permission, with the state
        // as its detail.
        assertEquals("window.dispatchEvent(new CustomEvent(\"dplms-push-permission\",{detail:\"granted\"}));", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // The token sync that follows the result has stored a non-empty token.
        assertNotEquals("", activity.getSharedPreferences("dplms_push", 0).getString("fcm_token", ""));
    }

    @Test
    public void alreadyGrantedSendsEventAndSyncsAtOnce() {
        // When the permission is granted before start, requestPermission shows no prompt,
        // dispatches granted and syncs the token straight away.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        LauncherActivity activity = start(true);
        bridge(activity).requestPermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("{detail:\"granted\"}"));
        assertNotEquals("", activity.getSharedPreferences("dplms_push", 0).getString("fcm_token", ""));
    }

    @Test
    public void receivedMessageIsAcknowledgedAndTheReceiverFinishes() throws Exception {
        MessengerClient client = MessengerClient.getInstance(app);
        // A RECEIVE broadcast sent to this package, with message_id m1.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        message.putExtra("message_id", "m1");
        deliver(message);
        // The acknowledgement has kind 2 and copies the id into google.message_id. With no product
        // id in the message none is sent, and supports_message_handled is set to true.
        Bundle ack = client.sent.get(client.sent.size() - 1).data;
        assertEquals(2, client.sent.get(client.sent.size() - 1).what);
        assertEquals("m1", ack.getString("google.message_id"));
        assertFalse(ack.containsKey("google.product_id"));
        assertTrue(ack.getBoolean("supports_message_handled"));

        // The same intent now also carries google.message_id m2 and product id 7. The ack uses m2,
        // so google.message_id wins over message_id, and the product id is copied across.
        deliver(message.putExtra("google.message_id", "m2").putExtra("google.product_id", 7));
        ack = client.sent.get(client.sent.size() - 1).data;
        assertEquals("m2", ack.getString("google.message_id"));
        assertEquals(7, ack.getInt("google.product_id"));

        // A message without an id is not acknowledged.
        int sent = client.sent.size();
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
        assertEquals(sent, client.sent.size());
    }

    /**
     * Sends the broadcast and runs the main looper so that onReceive runs. It then waits up to 5
     * seconds for the receiver's pending result to finish, which happens once PushReceiver's
     * worker thread calls finish.
     */
    void deliver(Intent message) throws Exception {
        app.sendBroadcast(message);
        shadowOf(app.getMainLooper()).idle();
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(message).get(0);
        shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(5, TimeUnit.SECONDS);
    }
}
