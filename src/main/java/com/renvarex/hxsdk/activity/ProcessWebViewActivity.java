/*
 * Shows a web page like WebViewActivity but as a plain Activity, reusing WebViewActivity.showPage
 * for the title, progress and loading. The back arrow finishes it. onDestroy releases the WebView
 * and kills the current process, but only when the activity is finishing and INTENT_EXIT is true.
 */
package com.renvarex.hxsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.renvarex.hooxin.dynamiclayout.view.AcitivityWebView;

/**
 * 在独立进程（:webview）中打开外部网页；INTENT_EXIT 为 true 时关闭后结束该进程
 */
public class ProcessWebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AcitivityWebView view = new AcitivityWebView(this);
		setContentView(view);
		view.getHeaderSdkView().setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = WebViewActivity.showPage(this, view, getIntent().getStringExtra(WebViewActivity.INTENT_TITLE),
				getIntent().getStringExtra(WebViewActivity.INTENT_URL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
		// isFinishing is false for a destroy caused by a configuration change, so the process
		// survives a rotation.
		if (isFinishing() && getIntent().getBooleanExtra(WebViewActivity.INTENT_EXIT, false)) {
			Process.killProcess(Process.myPid());
		}
	}
}
