/*
 * Tests DefaultComponentProvider's signature checks and scheduling config, TransportEvent's value
 * semantics, and DeferredTask used as a background-call runner. The signature test installs a
 * signed test package in Robolectric's package manager and builds tokens from its digests. The
 * scheduling test reads the provider's config for each priority. The runner test checks that
 * values and exceptions reach the callback only after the main looper runs.
 */
package app.transport.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import app.heartbeat.DefaultComponentProvider;
import app.twa.bridge.DeferredTask;

import async.AsyncCall;
import async.AsyncCallback;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payload.EventPayload;

import scheduling.JobFlag;
import scheduling.JobSchedulingConfig;
import scheduling.PriorityConfig;

import trust.PackageToken;

/** Signature tokens, transport scheduling and events, and the background-call runner. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    final DefaultComponentProvider provider = new DefaultComponentProvider();

    @Test
    public void signatureCheckComparesTokenWithInstalledSignatures() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.signed";
        // Two signatures give two digests, which lets the test check that their order does not
        // matter.
        info.signatures = new Signature[]{new Signature("0a0b0c"), new Signature("0d0e")};
        shadowOf(pm).installPackage(info);

        java.util.ArrayList digests = provider.getSignatures(pm, "org.example.signed");
        // Reversing the list shows that create's sorting makes the token the same whatever order
        // the digests come in.
        Collections.reverse(digests);
        PackageToken token = PackageToken.create("org.example.signed", digests);
        // Both the new token and one rebuilt from its bytes must validate, even though the rebuilt
        // one has no name until it is loaded.
        assertTrue(provider.isSignatureValid("org.example.signed", pm, token));
        assertTrue(provider.isSignatureValid("org.example.signed", pm, new PackageToken(token.serialized)));
        // A token made for one package does not validate under another package name.
        assertFalse(provider.isSignatureValid("org.example.other", pm, token));
        // The right name with an unknown digest fails the check.
        assertFalse(provider.isSignatureValid("org.example.signed", pm, PackageToken.create("org.example.signed", Collections.singletonList(new byte[]{1}))));
        // The malformed bytes throw IOException, even for a package name that is not installed.
        assertThrows(java.io.IOException.class, () -> provider.isSignatureValid("x", pm, new PackageToken(new byte[]{0, 9, 1})));
        // getSignatures throws for a package the manager does not know.
        assertThrows(PackageManager.NameNotFoundException.class, () -> provider.getSignatures(pm, "org.example.missing"));
    }

    @Test
    public void schedulingConfigCarriesEachPriority() {
        // The provider's get returns the JobSchedulingConfig.
        JobSchedulingConfig config = (JobSchedulingConfig) provider.get();
        PriorityConfig normal = (PriorityConfig) config.configs.get(EventPriority.DEFAULT);
        PriorityConfig highest = (PriorityConfig) config.configs.get(EventPriority.HIGHEST);
        PriorityConfig veryLow = (PriorityConfig) config.configs.get(EventPriority.VERY_LOW);
        // The deltas grow as the priority falls: HIGHEST 1000, DEFAULT 30000, VERY_LOW 86400000.
        assertEquals(30000L, normal.delta);
        assertEquals(1000L, highest.delta);
        assertEquals(86400000L, veryLow.delta);
        assertEquals(86400000L, normal.maxAllowedDelay);
        // DEFAULT requires no flags, while VERY_LOW requires exactly DEVICE_IDLE.
        assertTrue(normal.flags.isEmpty());
        assertEquals(Collections.singleton(JobFlag.DEVICE_IDLE), veryLow.flags);
    }

    @Test
    public void eventsAreEqualByPayloadAndProduct() {
        // Equality compares payload bytes by content, so two separate arrays holding the same
        // bytes match. Changing either the payload or the product id breaks equality.
        TransportEvent event = new TransportEvent(new EventPayload(new byte[]{1, 2}), new ProductInfo(7));
        TransportEvent same = new TransportEvent(new EventPayload(new byte[]{1, 2}), new ProductInfo(7));
        assertEquals(event, same);
        assertEquals(event.hashCode(), same.hashCode());
        assertNotEquals(event, new TransportEvent(new EventPayload(new byte[]{1, 3}), new ProductInfo(7)));
        assertNotEquals(event, new TransportEvent(new EventPayload(new byte[]{1, 2}), new ProductInfo(8)));
        // toString nests EventPayload's and ProductInfo's own strings under the names payload and
        // productData.
        assertTrue(event.toString().contains("payload=EventPayload{bytes=[1, 2]}"));
        assertTrue(event.toString().contains("productData=ProductInfo{productId=7}"));
    }

    @Test
    public void backgroundCallPostsItsResultOrItsError() throws Exception {
        // Each slot stays "unset" until its callback writes to it, which tells a missing delivery
        // apart from a null result.
        Object[] results = {"unset", "unset"};
        runOffMainThread(() -> "done", result -> results[0] = result);
        runOffMainThread(() -> {
            // The thrown exception is delivered as the result itself; it is not rethrown.
            throw new IllegalStateException();
        }, result -> results[1] = result);
        // The results wait on the main thread's handler.
        assertEquals("unset", results[0]);
        // Running the main looper delivers both posted results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", results[0]);
        assertTrue(results[1] instanceof IllegalStateException);
    }

    /**
     * Sets payload, extra and target on a DeferredTask directly, runs it on a new thread and joins
     * that thread. When this returns, the call has finished and its result is waiting on the main
     * looper.
     */
    static void runOffMainThread(AsyncCall call, AsyncCallback callback) throws InterruptedException {
        DeferredTask task = new DeferredTask();
        task.payload = call;
        task.extra = callback;
        // A main-looper handler is the target, so the callback runs only when the test idles that
        // looper.
        task.target = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }
}
