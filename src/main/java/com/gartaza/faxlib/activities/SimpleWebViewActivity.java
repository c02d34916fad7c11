/*
 * Shows a web page or an HTML string under a toolbar whose title comes from the launch intent.
 * createIntent builds the extras that onCreate reads, and an "html" extra, which createIntent does
 * not set, takes precedence over the link. Up closes the screen with RESULT_CANCELED.
 */
package com.gartaza.faxlib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fax2.IdRes;
import app.fax2.LayoutRes;

public class SimpleWebViewActivity extends AppCompatActivity {
    String link;
    String title;
    WebView webView;

    /**
     * Always sets the JavaScript flag, so a screen started this way uses the caller's choice
     * rather than the default.
     */
    public static Intent createIntent(Context context, String link, String title, boolean isJavaScriptEnabled){
        Intent intent = new Intent(context, SimpleWebViewActivity.class);

        intent.putExtra("link",link);
        intent.putExtra("title", title);
        intent.putExtra("JavaScriptEnabled", isJavaScriptEnabled);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_simple_web_view);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        webView = (WebView) findViewById(IdRes.web_view);

        // The safe browsing setting exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= 26)
            webView.getSettings().setSafeBrowsingEnabled(false);

        // JavaScript defaults to on and is overridden below only when the intent carries the flag.
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = this.getIntent();

        link = intent.getStringExtra("link");
        title = intent.getStringExtra("title");

        if (intent.hasExtra("JavaScriptEnabled")) {
            boolean JavaScriptEnabled = intent.getBooleanExtra("JavaScriptEnabled",true);
            webView.getSettings().setJavaScriptEnabled(JavaScriptEnabled);
        }

        setTitle(title);

        if (intent.hasExtra("html")) {
            String html = intent.getStringExtra("html");
            // The base and history URLs are empty; if neither html nor link is present, the view
            // stays blank.
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
        else if (link != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is consumed by returning true, whatever the superclass reported; only Up
        // finishes the activity.
        super.onOptionsItemSelected(item);

        Intent result = new Intent();

        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED, result);
            finish();
        }
        return true;
    }

}
