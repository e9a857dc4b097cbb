/*
 * Robolectric tests that drive the search activity through its views: first-launch preferences and
 * widget states, longest-prefix lookup, spoken input, the rating prompt and the options menu. The
 * static helpers launch a fully set-up activity, type a number, click search and read the result
 * text, and the other test class reuses them. Clearing the DatabaseHelper singleton before each
 * test makes the next getInstance re-create the tables and refill them from prefix.csv.
 */
package com.solnotra.lacak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LacakPonselSearchActivityTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LacakPonselSearchActivity.LACAK_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * setup() runs create, start, resume and visible, so everything onCreate writes or wires up is
	 * in place when this returns.
	 */
	static LacakPonselSearchActivity launch() {
		return Robolectric.buildActivity(LacakPonselSearchActivity.class).setup().get();
	}

	static String search(Activity activity, String number) {
		((EditText) activity.findViewById(R.id.editText1)).setText(number);
		activity.findViewById(R.id.button_search).performClick();
		return result(activity);
	}

	static String result(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView_result)).getText().toString();
	}

	@Before
	public void freshDatabase() {
		// The helper is shared for the whole process; each test has a new data folder.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
	}

	@Test
	public void firstLaunchWritesPreferencesAndShowsScreen() {
		LacakPonselSearchActivity activity = launch();
		assertEquals("close", prefs().getString("close", null));
		assertEquals("1", prefs().getString("1", null));
		assertEquals("0", prefs().getString("0", null));
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.SpendPointsButton).isEnabled());
		// Robolectric's package manager resolves no speech recognizer unless one is registered, as
		// the speech test does.
		assertFalse("no recognizer installed", activity.findViewById(R.id.button_speak).isEnabled());
	}

	@Test
	public void searchGivesLocationAndOperatorOfLongestPrefix() {
		LacakPonselSearchActivity activity = launch();
		assertEquals("Jakarta (Telkom)", search(activity, "0215551234"));
		assertEquals("Yogyakarta (Telkom)", search(activity, "0274123456"));
		assertEquals("Indonesia (Telkomsel)", search(activity, "081234567890"));
		// Spaces and apostrophes are dropped before matching, so "0896 1234" and "0'215551234"
		// still match. Empty input and an unknown prefix both give "No result".
		assertEquals("Indonesia (Tri)", search(activity, "0896 1234"));
		assertEquals("Jakarta (Telkom)", search(activity, "0'215551234"));
		assertEquals("No result", search(activity, ""));
		assertEquals("No result", search(activity, "0999123"));

		// Adds a longer prefix under 021's operator, so only the length differs. "0215551234" now
		// matches "02155", while "0216551234" still falls back to "021".
		DatabaseHelper.getInstance(activity).getWritableDatabase()
			.execSQL("insert into hlr select '02155', 'Jakarta Selatan', id_operator from hlr where prefix = '021'");
		assertEquals("Jakarta Selatan (Telkom)", search(activity, "0215551234"));
		assertEquals("Jakarta (Telkom)", search(activity, "0216551234"));
	}

	@Test
	public void spokenNumberWordsBecomeDigitsAndAreLookedUp() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.speech";
		recognizer.activityInfo.name = "Recognizer";
		// Registered before launch because the speak button's state is decided when the activity
		// starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
			.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		LacakPonselSearchActivity activity = launch();
		assertTrue(activity.findViewById(R.id.button_speak).isEnabled());

		activity.findViewById(R.id.button_speak).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
			new ArrayList<String>(Arrays.asList("nol delapan satu 2", "no lapan")));
		// Delivered to onActivityResult. The field ending as "0812" shows that the first candidate
		// is the one converted, with its words and the digit 2 kept in order.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);

		assertEquals("0812", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertEquals("Indonesia (Telkomsel)", result(activity));
	}

	@Test
	public void ratingPromptOnFifthLaunchUntilRated() {
		// Each launch() builds a new activity on the same preferences, so the launch count carries
		// over: launches 1 to 4 show no dialog and the fifth does.
		for (int launch = 1; launch <= 4; launch++) {
			launch();
			assertNull("launch " + launch, ShadowAlertDialog.getLatestAlertDialog());
		}
		LacakPonselSearchActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks as main-looper messages, so idling runs the Rate
		// handler before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.solnotra.lacak", store.getDataString());
		// Clears the remembered dialog so the checks below see only dialogs from launches 6 to 9,
		// which stay silent once Rate has saved its value.
		ShadowAlertDialog.reset();
		for (int launch = 6; launch <= 9; launch++) {
			launch();
			assertNull("launch " + launch, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void menuOpensHelpAndQuits() {
		LacakPonselSearchActivity activity = launch();
		// Menu.FIRST opens help, and Menu.FIRST + 1 finishes the activity.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, LacakPonselHelpActivity.class), help.getComponent());
		// The captured intent is built into a real help activity to check that its layout shows
		// help_text.
		Activity helpScreen = Robolectric.buildActivity(LacakPonselHelpActivity.class, help).setup().get();
		assertEquals(helpScreen.getString(R.string.help_text),
			((TextView) helpScreen.findViewById(R.id.textView_help)).getText().toString());

		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
		assertTrue(activity.isFinishing());
	}
}
