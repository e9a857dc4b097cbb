// Stand-in for the Tapjoy SDK, which is not served here: no offers, no server; points stay on this device.
package com.tapjoy;

public interface TJSpendCurrencyListener {

	void onSpendCurrencyResponse(String currencyName, int pointTotal);

	void onSpendCurrencyResponseFailure(String error);
}
