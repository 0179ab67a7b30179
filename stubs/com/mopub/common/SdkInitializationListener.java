/*
 * Stand-in for the MoPub ad SDK's initialisation listener, an ad service that is not rebuilt.
 */
package com.mopub.common;

public interface SdkInitializationListener {
	void onInitializationFinished();
}
