package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/** Makes the result handler for a decoded result. */
public final class k {

	private k() {
	}

	public static i a(Activity activity, Result rawResult) {
		ParsedResult result = ResultParser.parseResult(rawResult);
		if (result.getType() == ParsedResultType.GEO) {
			return new d(activity, result);
		}
		return new i(activity, result);
	}
}
