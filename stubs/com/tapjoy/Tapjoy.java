// Stand-in for the Tapjoy SDK, which is not served here: no offers, no server; points stay on this device.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Connects at once and keeps one points account in memory. The balance starts at 0 and nothing in
 * the app adds to it. Answers come later on the main thread, as a network SDK's do.
 */
public class Tapjoy {

	private static final String CURRENCY_NAME = "Points";
	private static int balance = 0;

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onConnectSuccess();
			}
		});
	}

	public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
			}
		});
	}

	public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
		post(new Runnable() {
			public void run() {
				if (balance >= amount) {
					balance -= amount;
					listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
				} else {
					listener.onSpendCurrencyResponseFailure("Balance too low: " + balance + " " + CURRENCY_NAME);
				}
			}
		});
	}
}
