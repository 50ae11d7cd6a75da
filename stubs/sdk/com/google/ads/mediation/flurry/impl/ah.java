// Stand-in for the Flurry SDK's notification listener of one FlurryAdSpace.
package com.google.ads.mediation.flurry.impl;

final class ah implements l {

	final FlurryAdSpace owner;

	ah(FlurryAdSpace owner) {
		this.owner = owner;
	}
}
