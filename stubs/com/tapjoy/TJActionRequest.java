// Stand-in for the Tapjoy SDK, which is not served here: no offers, no server; points stay on this device.
package com.tapjoy;

/** A placement's purchase or reward request; none are made here. */
public interface TJActionRequest {
}
