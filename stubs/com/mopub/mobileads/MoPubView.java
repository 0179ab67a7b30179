/*
 * Stand-in for the MoPub ad banner, an ad service that is not rebuilt: it keeps the unit id and,
 * once loadAd is called, shows a plain grey box where the ad would be.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	private String adUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		setBackgroundColor(Color.GRAY);
	}
}
