// Stand-in for the Tapjoy SDK, which is not served here: no offers, no server; points stay on this device.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A named placement. Requesting it succeeds and makes its content ready; showing it reports the
 * content shown and then dismissed, as no real offers exist here. Answers come on the main thread.
 */
public class TJPlacement {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String name;
	private final TJPlacementListener listener;
	private boolean contentAvailable;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public boolean isContentAvailable() {
		return contentAvailable;
	}

	public void requestContent() {
		handler.post(new Runnable() {
			public void run() {
				contentAvailable = true;
				listener.onRequestSuccess(TJPlacement.this);
				listener.onContentReady(TJPlacement.this);
			}
		});
	}

	public void showContent() {
		handler.post(new Runnable() {
			public void run() {
				listener.onContentShow(TJPlacement.this);
				listener.onContentDismiss(TJPlacement.this);
			}
		});
	}
}
