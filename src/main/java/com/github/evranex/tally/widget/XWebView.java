package com.github.evranex.tally.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on, and base clients that pages' fragments extend.
 */
public class XWebView extends WebView {

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
    }

    public static class XWebViewClient extends WebViewClient {
    }

    public static class XWebChromeClient extends WebChromeClient {
        /**
         * The file chooser of Android below 5.0, which WebChromeClient does not declare.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        }
    }
}
