// Stand-in for the Flurry SDK's exception for a notification listener that cannot register.
package com.google.ads.mediation.flurry.impl;

final class n extends Exception {

	n(String message) {
		super(message);
	}
}
