// Stand-in for the Flurry SDK's ad space callback: told when an ad space fails.
package com.google.ads.mediation.flurry.impl;

public interface ai {

	void a(FlurryAdSpace adSpace, k error);
}
