// Stand-in for the Tapjoy SDK, which is not served here: no offers, no server; points stay on this device.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
