package com.solnotra.lacak;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks the user to rate the app. "Rate" opens the store page and saves "0" as "later", which
 * stops the launch counting in LacakPonselSearchActivity; "Later" only closes the dialog.
 */
public class AskRatingDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.rate_title)
			.setMessage(R.string.rate_message)
			.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Activity activity = getActivity();
					activity.getSharedPreferences(LacakPonselSearchActivity.LACAK_PREFERENCES, Activity.MODE_PRIVATE).edit()
						.putString(LacakPonselSearchActivity.LACAK_PREFERENCES_LATER, "0").commit();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				}
			})
			.setNegativeButton(R.string.later, null)
			.create();
	}
}
