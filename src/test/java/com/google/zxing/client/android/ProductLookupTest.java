/*
 * Runs product lookups in EcodeResultShowActivity against the StubServer, opening the activity
 * with EcodeResultShowActivityTest's show helper and reading its list with rows. The lookUp helper
 * pumps the main looper until the progress dialog is dismissed, then the tests check the rows
 * shown. One test parses a truncated XML file directly.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest {

	@BeforeClass
	public static void server() throws Exception {
		// Starts the server once for the class, before any lookup thread needs it.
		StubServer.ensureRunning();
	}

	/** Lets the lookup thread run until the spinner has been closed. */
	static EcodeResultShowActivity lookUp(String productId) throws Exception {
		EcodeResultShowActivity activity = EcodeResultShowActivityTest.show(productId, "EAN_13");
		// Polls every 50 ms for up to 10 s, idling the main looper so the lookup's posted UI work
		// runs; dismissal of the dialog marks the end of the lookup.
		for (int i = 0; i < 200 && !shadowOf(activity.progressDialog).hasBeenDismissed(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void aProductShowsTheShopsThatTheLookupAnswers() throws Exception {
		EcodeResultShowActivity activity = lookUp("6900000000017");
		assertEquals(Arrays.asList("Email|Corner Shop", "Email|Market Hall"), EcodeResultShowActivityTest.rows(activity));
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void aFailedLookupClosesTheSpinnerAndShowsNoRows() throws Exception {
		// The lookup for this id fails, yet the spinner must still be closed and no rows shown.
		EcodeResultShowActivity activity = lookUp("6900000000999");
		assertEquals(Collections.emptyList(), EcodeResultShowActivityTest.rows(activity));
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void aBrokenAnswerKeepsTheEntriesReadBeforeTheFault() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.xml");
		FileWriter out = new FileWriter(file);
		// The file ends inside the second element's attribute, after one complete element. The
		// loader must keep that entry, mapping attribute n to "id" and the element text to "name".
		out.write("<r><m n=\"Corner Shop\" u=\"http://shop.example/p/17\">Green tea</m><m n=");
		out.close();
		List entries = EcodeResultShowActivity.loadEntriesFromXml(file);
		assertEquals(1, entries.size());
		assertEquals("Corner Shop", ((Map) entries.get(0)).get("id"));
		assertEquals("Green tea", ((Map) entries.get(0)).get("name"));
	}
}
