/*
 * Loads mUrl in a web view with JavaScript and DOM storage enabled, and shows a progress bar while
 * each page loads. The extras are read into fields first, and the client callbacks read those
 * fields later, on each link and each title. loadUrl is the one place that loads the start page,
 * so a subclass can change how it is requested, as WebSafeBaseActivity does by adding a header.
 */
package com.seltanex.timehut.views.common.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.SwitchToUriHelper;

/**
 * A web page of the app's server or shop, in a web view. Extras: "url"; "extra" a fixed title (else
 * the page's own title shows when "title" is set); "action" lets the page open the app's screens
 * through babybook:// links; "back" makes the back key step back through the page's history.
 */
public class WebBaseActivity extends BaseActivityV2 {
    protected WebView mWebView;
    private ProgressBar mPB;
    protected String mUrl;
    private boolean mAllowAction;
    /**
     * Set from the boolean "title" extra; the page's title is used only when no fixed "extra"
     * title is given.
     */
    private boolean mShowPageTitle;
    private boolean mBackInHistory;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra("url");
        mAllowAction = getIntent().getBooleanExtra("action", false);
        mShowPageTitle = getIntent().getBooleanExtra("title", false);
        mBackInHistory = getIntent().getBooleanExtra("back", false);
    }

    @Override
    public int onCreateBase() {
        return R.layout.web_base_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mWebView = findViewById(R.id.web_base_webview);
        mPB = findViewById(R.id.web_base_pb);
        String title = getIntent().getStringExtra("extra");
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Only babybook links are taken over, and only when the caller allowed actions;
                // returning true stops the web view from loading them, and false lets it load
                // every other link itself.
                if (mAllowAction && SwitchToUriHelper.SCHEME_TIMEHUT.equals(uri.getScheme())) {
                    SwitchToUriHelper.switchTo(WebBaseActivity.this, uri, "web");
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPB.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A fixed title always wins; e.g. when "extra" is set, the page title is ignored
                // even if "title" is true.
                if (mShowPageTitle && TextUtils.isEmpty(getIntent().getStringExtra("extra")))
                    setTitle(pageTitle);
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // An empty URL closes the screen instead of loading a blank page.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        loadUrl(mUrl);
    }

    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Without the "back" extra, or on the first page of the history, back leaves the screen.
        if (mBackInHistory && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the activity goes away.
        mWebView.destroy();
        super.onDestroy();
    }
}
