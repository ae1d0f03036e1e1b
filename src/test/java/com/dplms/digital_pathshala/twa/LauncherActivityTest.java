/*
 * Drives LauncherActivity through Robolectric's lifecycle and checks what it wires onto its
 * WebView and which activities it starts. Each test builds the activity from the shared
 * controller, then acts on the web view's registered clients through their shadows, as the page or
 * the system would. The update tests set the static UpdateManager.answer before setup or resume,
 * and resetStore restores "no update" afterwards. The helpers showChooser and choose read the
 * chooser callback's reply through the received and answered fields.
 */
package com.dplms.digital_pathshala.twa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.twa.bridge.ExternalLinkWebViewClient;
import app.twa.bridge.FileChooserChromeClient;
import app.twa.bridge.NativeBridge;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import support.UpdateInfo;
import support.UpdateManager;

/** Start, file upload, links and the forced update, through LauncherActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own controller and activity.
     */
    final ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class);
    /**
     * Last Uri array the chooser callback delivered; unlike answered, showChooser never clears it,
     * so it keeps the previous reply.
     */
    Uri[] received;
    boolean answered;

    @After
    public void resetStore() {
        // The answer is static, so without this reset an update set by one test would reach the
        // next.
        UpdateManager.answer = new UpdateInfo(1, null);
    }

    @Test
    public void startLoadsTheSiteWithBridgeClientsAndSystemBars() {
        LauncherActivity activity = controller.setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://localhost:8080/", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("DplmsPush") instanceof NativeBridge);
        assertTrue(web.getWebChromeClient() instanceof FileChooserChromeClient);
        assertTrue(web.getWebViewClient() instanceof ExternalLinkWebViewClient);
        assertEquals(24, activity.getWindow().getInsetsController().getSystemBarsAppearance());
        // No update: nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileUploadHandsChosenUrisToThePage() {
        LauncherActivity activity = controller.setup().get();
        Uri a = Uri.parse("content://files/a");
        Uri b = Uri.parse("content://files/b");
        // A single pick comes back as the result's data Uri.
        assertArrayEquals(new Uri[]{a}, choose(activity, new Intent().setData(a), Activity.RESULT_OK));
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent several = new Intent();
        several.setClipData(clip);
        // Several picks come back as clip data items and must reach the page in order.
        assertArrayEquals(new Uri[]{a, b}, choose(activity, several, Activity.RESULT_OK));
        // A cancelled result still answers the callback, with null, so the page is not left
        // waiting.
        assertNull(choose(activity, new Intent().setData(a), Activity.RESULT_CANCELED));
        assertTrue(answered);

        // A second request first cancels the pending one.
        showChooser(activity);
        // Both callbacks write the same fields, and no result is delivered in between, so answered
        // true with received null means the first request was cancelled with null.
        showChooser(activity);
        assertTrue(answered);
        assertNull(received);
    }

    @Test
    public void linksStayInTheAppAreMappedOrOpenOutside() {
        LauncherActivity activity = controller.setup().get();
        WebView view = activity.webView;
        // Creating a window with a WebViewTransport message is how a page opens a popup; the
        // client puts the new WebView into the transport, and the loop checks that clicks there
        // behave as in the main view.
        Message message = Message.obtain(new Handler(activity.getMainLooper()));
        message.obj = view.new WebViewTransport();
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, message);
        WebView popup = ((WebView.WebViewTransport) message.obj).getWebView();
        for (WebView clicked : new WebView[]{view, popup}) {
            click(clicked, "http://localhost:8080/page");
            // Links clicked in either view load in the main view, so its last loaded URL is
            // checked.
            assertEquals("http://localhost:8080/page", shadowOf(view).getLastLoadedUrl());
            click(clicked, "https://www.localhost/path?q=1#top");
            assertEquals("http://localhost:8080/path?q=1#top", shadowOf(view).getLastLoadedUrl());
            click(clicked, "https://example.org/x");
            // Any other host leaves the app as an ACTION_VIEW intent for that URL.
            Intent external = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, external.getAction());
            assertEquals("https://example.org/x", external.getDataString());
        }
    }

    @Test
    public void availableUpdateStartsItsIntentOnStart() {
        UpdateManager.answer = new UpdateInfo(2, updateIntent());
        LauncherActivity activity = controller.setup().get();
        assertEquals("update", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Exactly one start for result happened: the update intent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void updateThatFailsToStartOpensTheStore() {
        UpdateManager.answer = new UpdateInfo(2, updateIntent());
        // Set before setup so the start-time update attempt throws and the activity must fall back
        // to the store page for its own package.
        shadowOf(controller.get()).setThrowIntentSenderException(true);
        LauncherActivity activity = controller.setup().get();
        assertEquals("market://details?id=com.dplms.digital_pathshala.twa", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateInProgressIsResumed() {
        LauncherActivity activity = controller.setup().get();
        controller.pause();
        UpdateManager.answer = new UpdateInfo(3, updateIntent());
        // The answer changes only after the first start, so only the resume can have queried it
        // and restarted the in-progress update (availability 3).
        controller.resume();
        assertEquals("update", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    PendingIntent updateIntent() {
        // Its action "update" is what the update tests look for among started intents.
        return PendingIntent.getActivity(controller.get(), 0, new Intent("update"), PendingIntent.FLAG_IMMUTABLE);
    }

    void showChooser(LauncherActivity activity) {
        answered = false;
        ValueCallback<Uri[]> callback = uris -> {
            answered = true;
            received = uris;
        };
        // Hands the chrome client a minimal multi-file request whose createIntent gives a
        // GET_CONTENT intent, which choose then expects to see started.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, callback, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT);
            }

            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            public String[] getAcceptTypes() {
                return new String[0];
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }
        });
    }

    Uri[] choose(LauncherActivity activity, Intent result, int resultCode) {
        showChooser(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Robolectric routes this result to the activity's onActivityResult for the chooser
        // request just started.
        shadowOf(activity).receiveResult(chooser, resultCode, result);
        return received;
    }

    static void click(WebView view, String url) {
        // A dynamic proxy implements WebResourceRequest; every method it receives answers with the
        // parsed URL, which is what getUrl must return.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // The returned flag is ignored; the tests check the loaded URL or the started intent
        // instead.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request);
    }
}
