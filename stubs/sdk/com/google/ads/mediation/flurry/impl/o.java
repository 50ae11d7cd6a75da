// Stand-in for the Flurry SDK's ad space scheduler: schedules at once, calling the listener's a,
// and unschedules calling its b.
package com.google.ads.mediation.flurry.impl;

final class o {

	private static final o instance = new o();

	private o() {
	}

	static o a() {
		return instance;
	}

	void a(q adSpaceInfo, t listener) {
		listener.a();
	}

	void b(q adSpaceInfo, t listener) {
		listener.b();
	}
}
