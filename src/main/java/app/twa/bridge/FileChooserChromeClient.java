package app.twa.bridge;

import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dplms.digital_pathshala.twa.LauncherActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final LauncherActivity activity;

    public FileChooserChromeClient(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A callback that is still pending is answered with null before it is replaced, so the
        // earlier page request ends as cancelled instead of staying open.
        ValueCallback valueCallback2 = this.activity.fileChooserCallback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        this.activity.fileChooserCallback = valueCallback;
        try {
            this.activity.startActivityForResult(fileChooserParams.createIntent(), 9912);
            return true;
        } catch (Exception e) {
            // On failure the stored callback is cleared and false is returned, so WebView cancels
            // the request itself.
            this.activity.fileChooserCallback = null;
            return false;
        }
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        // The popup WebView is never shown. Its client sends every navigation to the original view
        // or outside the app.
        WebView webView2 = new WebView(webView.getContext());
        webView2.setWebViewClient(new ExternalLinkWebViewClient(this, webView));
        ((WebView.WebViewTransport) message.obj).setWebView(webView2);
        message.sendToTarget();
        return true;
    }
}
