package com.tormetia.strange.pinkbrowser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the intent's "url" extra in an in-app WebView.
 */
public class Webview_Activity extends AppCompatActivity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webview = findViewById(R.id.webview);
        try {
            this.getSupportActionBar().hide();  //hide the title bar
        } catch (NullPointerException e) {
        }
        // Links open in this WebView rather than in another browser app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
