// Stand-in for the Flurry SDK's ad space info: the name of one ad space.
package com.google.ads.mediation.flurry.impl;

public final class q {

	private final String name;

	public q(String name) {
		this.name = name;
	}

	/** The ad space name. */
	public String a() {
		return name;
	}

	/** The ad space name the project session is opened for. */
	String h() {
		return name;
	}
}
