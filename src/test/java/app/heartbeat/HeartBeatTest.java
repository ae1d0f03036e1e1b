/*
 * Tests heartbeat storage and the header through the component that ComponentFactory builds from a
 * small in-memory DependencyContainer. Every class lookup returns the application, except
 * AppInstance, which returns key "key". Every provider yields user agent "agent/1", and every
 * qualified lookup yields ImmediateExecutor, so the controller's work finishes before each call
 * returns. The flag set returned by getAll decides whether heartbeats are recorded, and kind 0 or
 * 1 chooses between the heartbeat controller and the messaging client.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.UserManager;
import android.util.Base64;

import agent.UserAgentSource;

import components.DependencyContainer;
import components.QualifiedType;

import core.AppInstance;

import inject.ValueProvider;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import messaging.ImmediateExecutor;
import messaging.MessengerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Heartbeats and the messaging component, built through ComponentFactory. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    final Application app = RuntimeEnvironment.getApplication();

    // A small container, as the component runtime hands one in.
    DependencyContainer container(Set flags) {
        return new DependencyContainer() {
            public Object get(Class type) {
                return type == AppInstance.class ? (AppInstance) () -> "key" : app;
            }

            public Set getAll(QualifiedType type) {
                return type.equals(QualifiedType.of(DefaultComponentProvider.class)) ? flags : Collections.emptySet();
            }

            public ValueProvider getProvider(Class type) {
                return () -> (UserAgentSource) () -> "agent/1";
            }

            public Object getQualified(QualifiedType type) {
                return ImmediateExecutor.INSTANCE;
            }
        };
    }

    HeartBeatController controller(Set flags) {
        // Kind 0 builds a HeartBeatController. This container's getQualified ignores its key and
        // always returns ImmediateExecutor.
        return (HeartBeatController) new ComponentFactory(QualifiedType.of(ImmediateExecutor.class), 0).create(container(flags));
    }

    String header(HeartBeatController controller) {
        Object[] header = new Object[1];
        // The header is read synchronously. If the result has not yet completed when the listener
        // is added, header[0] is still null here.
        controller.getHeartBeatHeader().addCompletionListener(ImmediateExecutor.INSTANCE, value -> header[0] = value);
        return (String) header[0];
    }

    @Test
    public void heartbeatIsStoredThenSentAsCompressedHeader() throws Exception {
        HeartBeatController controller = controller(Collections.singleton(new DefaultComponentProvider()));
        controller.sendHeartBeat();
        // Two sends on the same day give a single date, because the storage's set ignores a day it
        // already holds.
        controller.sendHeartBeat();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Today's date is worked out the same UTC way the storage uses, so it matches the stored
        // day.
        String today = format.format(new Date());

        String header = header(controller);
        // The header is URL-safe Base64 with no padding or line breaks: only letters, digits,
        // underscore and dash.
        assertTrue(header.matches("[A-Za-z0-9_-]+"));
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(header, Base64.URL_SAFE))).readAllBytes();
        // The JSON escapes the slash in agent/1 as \/ and lists version "2" after the heartbeats.
        assertEquals("{\"heartbeats\":[{\"agent\":\"agent\\/1\",\"dates\":[\"" + today + "\"]}],\"version\":\"2\"}", new String(json, "UTF-8"));
        // Reading the header also clears the stored heartbeats.
        assertTrue(((HeartBeatStorage) controller.store.get()).getAllHeartBeats().isEmpty());
    }

    @Test
    public void noFlagStoresNothing() {
        // With an empty flag set, sendHeartBeat stores nothing.
        HeartBeatController controller = controller(Collections.emptySet());
        controller.sendHeartBeat();
        assertTrue(((HeartBeatStorage) controller.store.get()).getAllHeartBeats().isEmpty());
    }

    @Test
    public void lockedUserGetsEmptyHeaderAndStorageIsUntouched() {
        HeartBeatController controller = controller(Collections.singleton(new DefaultComponentProvider()));
        // The user is locked only after the controller has been built. From then on the header is
        // empty, and the lazy storage is never created.
        shadowOf((UserManager) app.getSystemService(UserManager.class)).setUserUnlocked(false);
        controller.sendHeartBeat();
        assertEquals("", header(controller));
        // A null storage field means the lazy get never ran.
        assertNull(controller.store.storage);
    }

    @Test
    public void otherKindGivesTheMessagingComponent() {
        // Kind 1 yields the very same MessengerClient instance that getInstance returns for the
        // application.
        assertSame(MessengerClient.getInstance(app), new ComponentFactory(QualifiedType.of(Object.class), 1).create(container(null)));
    }
}
