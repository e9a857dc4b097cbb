/*
 * Robolectric tests for the search limit, the interstitial shown after searches, and the offerwall
 * and point spending, reusing the other test class's helpers. Ad and Tapjoy answers arrive as
 * main-looper posts, so each test calls idle() before reading the screen. The @Before clears the
 * database singleton and Tapjoy's static balance, which would otherwise carry over between tests.
 */
package com.solnotra.lacak;

import static com.solnotra.lacak.LacakPonselSearchActivityTest.launch;
import static com.solnotra.lacak.LacakPonselSearchActivityTest.prefs;
import static com.solnotra.lacak.LacakPonselSearchActivityTest.result;
import static com.solnotra.lacak.LacakPonselSearchActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchLimitAndPointsTest {

	@Before
	public void unpaid() {
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(Tapjoy.class, "balance", 0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String points(LacakPonselSearchActivity activity) {
		return ((TextView) activity.findViewById(R.id.PointsTextView)).getText().toString();
	}

	@Test
	public void everyFifthSearchShowsInterstitialAndSearchesAgainWhenClosed() {
		LacakPonselSearchActivity activity = launch();
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
		for (int i = 1; i <= 4; i++) {
			search(activity, "0215551234");
		}
		((EditText) activity.findViewById(R.id.editText1)).setText("0221234");
		// The text changed without a click. If an ad had closed on idle, a new search would show
		// Bandung, so the old Jakarta result proves no ad closed.
		idle();
		assertEquals("no ad after the 4th search", "Jakarta (Telkom)", result(activity));
		assertTrue(interstitial.isLoaded());

		// The fifth search shows the ad, which clears loaded. Idling runs its close callback,
		// which searches the field's current "0221234" and loads a new ad.
		search(activity, "0215551234");
		assertFalse("shown", interstitial.isLoaded());
		((EditText) activity.findViewById(R.id.editText1)).setText("0221234");
		idle();
		assertEquals("searched again when closed", "Bandung (Telkom)", result(activity));
		assertTrue("reloaded", interstitial.isLoaded());
	}

	@Test
	public void searchesStopFromThirtiethUntilOpen() {
		// With "-30" stored under "-1", the search returns empty text and the points label shows
		// download_pls, until "close" is set to "open".
		prefs().edit().putString("-1", "-30").commit();
		LacakPonselSearchActivity activity = launch();
		assertEquals("", search(activity, "0215551234"));
		assertEquals(activity.getString(R.string.download_pls), points(activity));

		prefs().edit().putString("close", "open").commit();
		activity = launch();
		assertEquals("Jakarta (Telkom)", search(activity, "0215551234"));
	}

	@Test
	public void offersConnectsOnceAndShowsOfferwall() {
		LacakPonselSearchActivity activity = launch();
		// The label reads "Connecting..." until idle runs the connect callback, which shows the
		// offerwall placement and clears the label.
		activity.findViewById(R.id.OffersButton).performClick();
		assertEquals("Connecting...", points(activity));
		idle();
		assertEquals("", points(activity));
		assertTrue(ShadowLog.getLogsForTag("Lacak Ponsel").stream()
			.anyMatch(log -> log.msg.equals("onContentShow for placement offerwall_unit")));

		activity.findViewById(R.id.OffersButton).performClick();
		// The activity keeps its connected state, so a second click shows "Mohon menunggu..."
		// instead of connecting again.
		assertEquals("no second connect", "Mohon menunggu...", points(activity));
	}

	@Test
	public void spendingNeedsTenPoints() {
		prefs().edit().putString("-1", "-30").commit();
		LacakPonselSearchActivity activity = launch();
		// At balance 0 the spend fails: the label shows the 0 total plus sorry_point, and searches
		// stay blocked.
		activity.findViewById(R.id.SpendPointsButton).performClick();
		idle();
		assertEquals("Points: 0" + activity.getString(R.string.sorry_point), points(activity));
		assertEquals("", search(activity, "0215551234"));

		// 12 points cover the 10 spent and leave 2. The label shows thanks_unlock, the spend
		// button disables, "close" becomes "open" and search works again.
		ReflectionHelpers.setStaticField(Tapjoy.class, "balance", 12);
		activity.findViewById(R.id.SpendPointsButton).performClick();
		assertEquals("Updating Points(pls wait)..", points(activity));
		idle();
		assertEquals(activity.getString(R.string.thanks_unlock), points(activity));
		assertFalse(activity.findViewById(R.id.SpendPointsButton).isEnabled());
		assertEquals("open", prefs().getString("close", null));
		assertEquals("Jakarta (Telkom)", search(activity, "0215551234"));
		assertEquals(2, (int) ReflectionHelpers.getStaticField(Tapjoy.class, "balance"));

		// A fresh launch reads the stored "open" and starts with the spend button already
		// disabled.
		assertFalse(launch().findViewById(R.id.SpendPointsButton).isEnabled());
	}
}
