// Stand-in for the Flurry SDK's exception for an ad project session that cannot start.
package com.google.ads.mediation.flurry.impl;

final class m extends Exception {

	m(String message) {
		super(message);
	}
}
