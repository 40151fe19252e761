/*
 * Chrome client for MywebView. Each override here only defers to the WebChromeClient default, so
 * window closing, JavaScript alerts and progress keep their standard behaviour.
 */
package com.valrafen;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MywebChromeClient extends WebChromeClient {
	final MywebView webView;

	public MywebChromeClient(MywebView webView) {
		this.webView=webView;
  }

 @Override
 public void onCloseWindow(WebView view) {
  super.onCloseWindow(view);
 }

 @Override
 public boolean onJsAlert(WebView view, String url, String message,
   JsResult result) {
  return super.onJsAlert(view, url, message, result);
 }


 @Override
 public void onProgressChanged(WebView view, int newProgress) {
  super.onProgressChanged(view, newProgress);
 }

}
