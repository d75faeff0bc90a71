/*
 * Stand-in for the ad service's banner view, which is not served from any reachable registry.
 * It only shows a placeholder once an ad request is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only sets fixed text; the real AdView requests and displays an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		setText("Advertisement");
	}
}
