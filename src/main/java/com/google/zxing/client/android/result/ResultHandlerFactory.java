/*
 * Picks the handler class for a scan. The raw decoder result is parsed first, GEO results get
 * GeoResultHandler, and every other type gets the base ResultHandler.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/** Makes the result handler for a decoded result. */
public final class ResultHandlerFactory {

	/**
	 * Never instantiated; it only offers the static factory method.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
		ParsedResult result = ResultParser.parseResult(rawResult);
		if (result.getType() == ParsedResultType.GEO) {
			return new GeoResultHandler(activity, result);
		}
		return new ResultHandler(activity, result);
	}
}
