// Stand-in for the Flurry SDK's ad error codes.
package com.google.ads.mediation.flurry.impl;

public enum k {
	INVALID_REQUEST,
	INTERNAL_ERROR
}
