/*
 * Stand-in for the ad service's request, which is not served from any reachable registry.
 * It holds nothing: the stand-in AdView shows the same placeholder for every request.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {

		/**
		 * The device id is ignored; the real builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
