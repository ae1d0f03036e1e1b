package app.twa.bridge;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ExternalLinkWebViewClient extends WebViewClient {
    public final FileChooserChromeClient chromeClient;
    public final WebView webView;

    public ExternalLinkWebViewClient(FileChooserChromeClient fileChooserChromeClient, WebView webView) {
        this.chromeClient = fileChooserChromeClient;
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest.getUrl();
        if (url == null) {
            return true;
        }
        // The in-app mapping is tried first and wins over isInAppUrl. Anything that matches
        // neither is opened outside the app.
        Uri mapped = this.chromeClient.activity.mapToInAppUri(url);
        if (mapped != null) {
            // This loads into the view given to the constructor, not the one passed to this
            // callback.
            this.webView.loadUrl(mapped.toString());
        } else if (this.chromeClient.activity.isInAppUrl(url)) {
            this.webView.loadUrl(url.toString());
        } else {
            this.chromeClient.activity.openExternal(url);
        }
        return true;
    }
}
