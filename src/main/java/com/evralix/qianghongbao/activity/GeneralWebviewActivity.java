package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evralix.qianghongbao.R;

/**
 * Shows the page given in the "url_to_load" extra.
 */
public class GeneralWebviewActivity extends Activity {
    private static final String TAG = "[LM-GeneralWebview]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_general_webview);
        WebView webView = (WebView) findViewById(R.id.webview_general);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url_to_load"));
    }
}
