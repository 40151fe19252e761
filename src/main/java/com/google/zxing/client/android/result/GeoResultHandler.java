/*
 * Specializes ResultHandler for geo results, which ResultHandlerFactory builds when the parsed
 * type is GEO; its override handles the plain GEO action itself and passes every other request to
 * the base class.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/** Result handler of a geo point: its GEO action shows the point in a map app. */
public final class GeoResultHandler extends ResultHandler {

	public GeoResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handleAction(ParsedResultType action, int index,
			ClipboardManager clipboard, boolean addContact) {
		// A non-null clipboard means a copy request, so GEO with a clipboard still goes to the
		// base class, which copies the result's display text.
		if (action == ParsedResultType.GEO && clipboard == null) {
			GeoParsedResult geo = (GeoParsedResult) getResult();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo.getGeoURI())));
		} else {
			super.handleAction(action, index, clipboard, addContact);
		}
	}
}
