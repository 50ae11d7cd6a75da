// Stand-in for the Flurry SDK's ad space notification listener.
package com.google.ads.mediation.flurry.impl;

interface l {
}
