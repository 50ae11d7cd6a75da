// Stand-in for the Flurry SDK's ad project session: opens and closes, nothing is sent.
package com.google.ads.mediation.flurry.impl;

import android.content.Context;

final class ad {

	private final String apiKey;

	boolean open;

	ad(Context context, String apiKey, String adSpaceName) {
		this.apiKey = apiKey;
	}

	/** Opens the session; a missing API key cannot open one. */
	void b() throws m {
		if (apiKey == null || apiKey.length() == 0) {
			throw new m("no API key");
		}
		open = true;
	}

	void c() {
		open = false;
	}
}
