/*
 * Shows a web page in the app. The title bar text and the page address come from the launching
 * intent's extras. The view runs with scripts and DOM storage on. Back steps through page history
 * before it closes the screen.
 */
package cn.dordanor.publicside.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.base.BaseTitleActivity;

/**
 * 网页: extras "title" (标题栏) 和 "url" (要打开的页面)
 */
public class WebViewActivity extends BaseTitleActivity {

    private WebView webView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String getContent() {
        String title = getIntent().getStringExtra("title");
        // A missing extra gives an empty title instead of null.
        return title == null ? "" : title;
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // With no url extra, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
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
        // Releases the view's resources before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
