/*
 * Shows one web page inside a WebView, taking the address from the launching intent, and shows a
 * native express ad below it while the screen is in front. onCreate calls loadPage, which closes
 * the activity when no address arrived and otherwise configures the WebView and loads it. The key
 * listener lets the back key step back through the WebView's history before the activity reacts to
 * it. The two client classes keep every link inside this WebView and log page-finished and error
 * events; the other callbacks keep the default behaviour.
 */
package com.talmetor.english.shizi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.Logger;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;

public class BaiDuDetailActivity extends AppBaseActivity {
    public static final String EXTRA_URL = "";

    @ViewId(R.id.web_content)
    WebView webView;
    @ViewId(R.id.rl_ad)
    RelativeLayout adContainer;

    private String url;
    /**
     * Consumes only the back key's down event, and only while the WebView has history, so the
     * activity stays open. The up event and every other key return false and get normal handling.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack(); // 激活系统返回键的同时，让WebView也可以返回
                return true;
            }
            return false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_bd_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        loadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is requested again on each resume. When showNativeExpressView returns false, the
        // container is set to GONE, so no blank space is left for it.
        boolean adShown = AdManager.getInstance().showNativeExpressView(activity, adContainer);
        adContainer.setVisibility(adShown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the ad is cleaned on every pause and requested again when the
        // activity comes back.
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    private void initView() {
    }

    private void loadPage() {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        // TextUtils.isEmpty treats a missing extra (null) the same as an empty string, so either
        // case finishes the activity before any WebView setup.
        if (!TextUtils.isEmpty(url)) {
            initWebView();
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setSupportZoom(true);// 设置是否支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 设置WebView使用内置缩放机制时，所使用的屏幕密度
        webSettings.setAppCacheEnabled(true);

        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices skip it.
        // NEVER_ALLOW stops an https page from loading http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Both clients and the key listener are attached only here, so they exist only when a
        // non-empty address was received.
        webView.setWebViewClient(new BaiDuWebViewClient());
        webView.setWebChromeClient(new BaiDuChromeClient());

        // 监听webView能否返回
        webView.setOnKeyListener(keyListener);
    }

    class BaiDuWebViewClient extends WebViewClient {

        /**
         * Each link is loaded into this same WebView, and returning true keeps the system from
         * handing it to another app. Every hop therefore lands in the history that keyListener
         * walks back through.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(tag, "-------------onPageFinished------------------");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Only logs the event; the page itself shows the WebView's own error display.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug(tag, "-------------onReceivedError------------------");
        }

    }

    /**
     * Every override calls straight through to WebChromeClient, so JavaScript dialogs, progress
     * and titles behave as they would with the default client.
     */
    class BaiDuChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
