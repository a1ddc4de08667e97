/*
 * Shows one web page inside the SDK host using showPage, which ProcessWebViewActivity also calls.
 * showPage builds a WebView in code, adds it to the page frame, ties load progress to the progress
 * bar and starts loading. onDestroy destroys that WebView after the base class has run.
 */
package com.renvarex.hxsdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvarex.hooxin.dynamiclayout.view.AcitivityWebView;

/**
 * SDK内网页：标题 INTENT_TITLE，地址 INTENT_URL
 */
public class WebViewActivity extends SdkBaseActivity {
	/**
	 * Extra keys shared with ProcessWebViewActivity; INTENT_EXIT is read only there.
	 */
	public static final String INTENT_TITLE = "INTENT_TITLE";
	public static final String INTENT_URL = "INTENT_URL";
	public static final String INTENT_EXIT = "INTENT_EXIT";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AcitivityWebView view = new AcitivityWebView(mContext);
		setContentView(view);
		mWebView = showPage(mContext, view, getIntent().getStringExtra(INTENT_TITLE),
				getIntent().getStringExtra(INTENT_URL));
	}

	/**
	 * 在 AcitivityWebView 的网页区放入 WebView 并加载地址，进度显示在标题下的进度条
	 */
	static WebView showPage(Context context, AcitivityWebView view, String title, String url) {
		view.getmTvTitleView().setText(title);
		final ProgressBar progressBar = view.getProgressBar();
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView v, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is shown while loading and hidden once progress reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// A width and height of -1 are MATCH_PARENT, so the page fills the frame.
		view.getFrame_web().addView(webView, -1, -1);
		webView.loadUrl(url);
		return webView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
}
