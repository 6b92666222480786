package com.belrorio.HiwearPlus.base.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.title.TitleBar;

/**
 * The in-app web page: the extra "title" in the title bar, the page of the extra "url" below it.
 * Links open in the same view; back goes to the previous page before it leaves the screen.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setLeftImage(R.mipmap.icon_back);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
