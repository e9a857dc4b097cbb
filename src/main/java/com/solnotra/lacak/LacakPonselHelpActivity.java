/*
 * Shows the help screen by inflating R.layout.help and does nothing else.
 */
package com.solnotra.lacak;

import android.app.Activity;
import android.os.Bundle;

/** Shows the help text. */
public class LacakPonselHelpActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
