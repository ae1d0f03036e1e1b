/*
 * Hosts the page at app_url in one full-screen WebView and connects it to native services: a
 * JavaScript object named DplmsPush for push state, a chrome client for file picking and pop-ups,
 * and a web view client for links. onCreate sets all of these up before it loads the page, then
 * registers an update listener, and onResume registers one again on every return. Results from the
 * file picker and from the notification prompt come back through onActivityResult and
 * onRequestPermissionsResult, which answer the page and refresh the stored push token. The URL
 * helpers compare links with app_url or rewrite them to it.
 */
package com.dplms.digital_pathshala.twa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.twa.bridge.DeferredTask;
import app.twa.bridge.ExternalLinkWebViewClient;
import app.twa.bridge.FileChooserChromeClient;
import app.twa.bridge.ForceUpdateListener;
import app.twa.bridge.NativeBridge;
import app.twa.bridge.WindowInsetsHelper;

import messaging.ImmediateExecutor;
import messaging.MessengerClient;
import messaging.MessengerRequest;

import support.UpdateManager;

/** Shows the site of app_url in a WebView, with the push bridge, file uploads and a forced update. */
public class LauncherActivity extends Activity {
    public WebView webView;
    /**
     * The page's pending file chooser callback. It is null when no request is waiting, and it is
     * cleared after each answer so that each request gets exactly one reply.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Parsed once in onCreate; isInAppUrl and mapToInAppUri compare against its scheme, host and
     * authority.
     */
    public Uri appUrl;
    /**
     * Created in onCreate, which always runs before onResume, so onResume can rely on it being
     * set.
     */
    public UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appUrl = Uri.parse(getString(R.string.app_url));
        this.webView = new WebView(this);
        WebSettings settings = this.webView.getSettings();
        // The page's scripts, and calls into the bridge, need JavaScript to be on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pop-ups reach FileChooserChromeClient.onCreateWindow.
        settings.setSupportMultipleWindows(true);
        FileChooserChromeClient chromeClient = new FileChooserChromeClient(this);
        this.webView.setWebChromeClient(chromeClient);
        // Both clients are attached before loadUrl, so the first navigation already passes through
        // them.
        this.webView.setWebViewClient(new ExternalLinkWebViewClient(chromeClient, this.webView));
        // Exposed to page scripts as window.DplmsPush. An object added this way is seen only from
        // the next page load on, so it has to be added before loadUrl.
        this.webView.addJavascriptInterface(new NativeBridge(this), "DplmsPush");
        setContentView(this.webView);
        // The insets controller exists once the content view has made the window's decor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsHelper.setFitsSystemWindows(getWindow());
            WindowInsetsHelper.setLightSystemBars(getWindow().getInsetsController());
        }
        this.webView.loadUrl(this.appUrl.toString());
        this.updateManager = new UpdateManager();
        // runOnUiThread serves as the executor, so the listener runs on the UI thread. If the
        // update info has already arrived, AsyncResult calls the listener right away instead of
        // queuing it.
        this.updateManager.getUpdateInfo().addCompletionListener(this::runOnUiThread, new ForceUpdateListener(this, this.updateManager));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is added on every resume. The AsyncResult completes only once, so each
        // later listener receives the same update info at once.
        this.updateManager.getUpdateInfo().addCompletionListener(this::runOnUiThread, new ForceUpdateListener(this.updateManager, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9912 is answered, and only while a callback is pending; other results
        // pass through untouched.
        if (requestCode != 9912 || this.fileChooserCallback == null) {
            return;
        }
        // A cancelled or empty result answers the page with null.
        Uri[] uris = null;
        if (resultCode == RESULT_OK && data != null) {
            // A multiple selection arrives as ClipData and a single file as getData, and ClipData
            // wins whenever it holds items. Two picked files give a two-element array; one file
            // reported only through getData gives a one-element array.
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        this.fileChooserCallback.onReceiveValue(uris);
        // Clearing the field means a repeated result for 9912 returns early instead of calling the
        // same callback a second time.
        this.fileChooserCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 9913 is PermissionRunnable's prompt: the page learns the outcome and the token is synced.
        if (requestCode == 9913) {
            // The state is read again here through getPushPermission rather than taken from
            // grantResults. It then goes to the page on the UI thread under the event name
            // dplms-push-permission.
            runOnUiThread(new DeferredTask(this, "dplms-push-permission", getPushPermission()));
            syncPushToken();
        }
    }

    /**
     * Play services count as present when the package manager can find the com.google.android.gms
     * package. A NameNotFoundException means push is unavailable.
     */
    public static boolean isPushAvailable(LauncherActivity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns "granted", "denied" or "default". Below Android 13 there is no runtime notification
     * permission, so the result is always "granted" there. On 13 or later without the grant, the
     * result is "default" until the asked flag is set and "denied" after that.
     */
    public String getPushPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // Once the prompt has been shown, a missing grant counts as refused.
        return getSharedPreferences("dplms_push", MODE_PRIVATE).getBoolean("asked", false) ? "denied" : "default";
    }

    /**
     * Returns at once and stores the token later, when the reply arrives. Without play services it
     * sends nothing at all.
     */
    public void syncPushToken() {
        if (!isPushAvailable(this)) {
            return;
        }
        MessengerClient client = MessengerClient.getInstance(this);
        int requestId;
        // The id is taken and incremented under the client's lock, so two syncs running at the
        // same time through this path get different ids.
        synchronized (client) {
            requestId = client.nextRequestId++;
        }
        // what 1 asks for the registration token, which NativeBridge.getToken reads back.
        client.send(new MessengerRequest(requestId, 1, new Bundle(), 1)).addCompletionListener(ImmediateExecutor.INSTANCE, reply -> {
            // ImmediateExecutor runs this on whichever thread completes the reply. A null reply
            // stores nothing, so any token saved earlier is kept.
            if (reply != null) {
                getSharedPreferences("dplms_push", MODE_PRIVATE).edit().putString("fcm_token", ((Bundle) reply).getString("registration_id")).apply();
            }
        });
    }

    /**
     * Links with the same scheme and authority count as in-app, whatever their path. With app_url
     * on https and host h, any https path on h matches, while http on h, or h with a port, does
     * not.
     */
    public boolean isInAppUrl(Uri uri) {
        return this.appUrl.getScheme().equals(uri.getScheme()) && this.appUrl.getAuthority().equals(uri.getAuthority());
    }

    public Uri mapToInAppUri(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        boolean www = host.startsWith("www.");
        // Only the app's own host is mapped, when reached under another scheme or through "www.".
        if (!(www ? host.substring(4) : host).equals(this.appUrl.getHost()) || !www && this.appUrl.getScheme().equals(uri.getScheme())) {
            return null;
        }
        // The whole authority is replaced, so a port or user info on the incoming link is dropped
        // and app_url's authority takes its place; the path, query and fragment are kept.
        return uri.buildUpon().scheme(this.appUrl.getScheme()).encodedAuthority(this.appUrl.getEncodedAuthority()).build();
    }

    // Returns false when nothing can open the link.
    public boolean openExternal(Uri uri) {
        try {
            // Only ActivityNotFoundException is caught; any other failure from startActivity
            // propagates to the caller.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
