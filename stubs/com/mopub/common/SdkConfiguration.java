/*
 * Stand-in for the MoPub ad SDK's configuration, an ad service that is not rebuilt.
 */
package com.mopub.common;

public class SdkConfiguration {

	public static class Builder {

		public Builder(String adUnitId) {
		}

		public Builder withLegitimateInterestAllowed(boolean allowed) {
			return this;
		}

		public SdkConfiguration build() {
			return new SdkConfiguration();
		}
	}
}
