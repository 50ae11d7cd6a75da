// Stand-in for the Flurry SDK's scheduler listener: a when the ad space is scheduled, b when it
// is unscheduled.
package com.google.ads.mediation.flurry.impl;

interface t {

	void a();

	void b();
}
