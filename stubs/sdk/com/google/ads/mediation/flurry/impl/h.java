// Stand-in for the Flurry SDK's ad manager: remembers the notification listeners and which ad
// spaces are started and shown; no ads are fetched.
package com.google.ads.mediation.flurry.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class h {

	private static final h instance = new h();

	final Map<String, l> listeners = new HashMap<String, l>();

	final Set<s> started = new HashSet<s>();

	final Set<s> shown = new HashSet<s>();

	private h() {
	}

	static h a() {
		return instance;
	}

	/** Registers the notification listener of an ad space; an ad space needs a name. */
	synchronized void a(String adSpaceName, l listener) throws n {
		if (adSpaceName == null) {
			throw new n("no ad space name");
		}
		listeners.put(adSpaceName, listener);
	}

	synchronized void b(String adSpaceName, l listener) {
		listeners.remove(adSpaceName, listener);
	}

	synchronized void a(s adSpace) {
		started.add(adSpace);
	}

	synchronized void b(s adSpace) {
		started.remove(adSpace);
		shown.remove(adSpace);
	}

	synchronized void c(s adSpace) {
		shown.add(adSpace);
	}

	synchronized void d(s adSpace) {
		shown.remove(adSpace);
	}
}
