// Stand-in for the Tapjoy SDK, which is not served here: no offers, no server; points stay on this device.
package com.tapjoy;

public interface TJConnectListener {

	void onConnectSuccess();

	void onConnectFailure();
}
