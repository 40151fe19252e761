package com.valrafen;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes WebView events to the default client. Only the page title is acted on.
 */
public class TitleChromeClient extends WebChromeClient {

	final DynamicTitleActivity activity;

	public TitleChromeClient(DynamicTitleActivity activity) {
		this.activity = activity;
	}

	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	public void onProgressChanged(WebView view, int newProgress) {

		super.onProgressChanged(view, newProgress);

	}

	/**
	 * The title goes through pageTitleHandler as msg.obj with the action bar title id, and is not set
	 * on the view here.
	 */
	public void onReceivedTitle(WebView view, String title) {
		activity.pageTitleHandler.sendMessage(activity.pageTitleHandler.obtainMessage(
				R.id.activity_index_action_bar_title, title));
		super.onReceivedTitle(view, title);
	}

}
