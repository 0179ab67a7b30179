/*
 * Stand-in for the MoPub ad SDK, an ad service that is not rebuilt: initialisation reports
 * finished at once.
 */
package com.mopub.common;

import android.content.Context;

public class MoPub {

	public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
		listener.onInitializationFinished();
	}
}
