// Stand-in for the Flurry SDK's ad space: its info and the view group it would show ads in.
package com.google.ads.mediation.flurry.impl;

import android.content.Context;
import android.view.ViewGroup;

final class s {

	private final q info;

	final ViewGroup container;

	s(Context context, q info, ViewGroup container) {
		this.info = info;
		this.container = container;
	}

	q b() {
		return info;
	}
}
