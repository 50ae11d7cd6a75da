/*
 * Ties an ad space to a session object and passes its listener, with the ad space info, to the
 * object returned by o.a(). start and stop bracket that hand-off, and show and hide act only after
 * the listener has set adSpaceStarted. The started flag stops start and stop from repeating. A
 * failure while starting the session is reported to the callback, if it is still reachable, as
 * INVALID_REQUEST or INTERNAL_ERROR, and started stays false. hide acts only on the thread that
 * last called show.
 */
package com.google.ads.mediation.flurry.impl;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class FlurryAdSpace {
	/**
	 * Package-private, like adSpace, notificationListener, callbackRef and adSpaceStarted, so
	 * FlurryAdSpaceListener can reach them through its owner.
	 */
	final h adManager;
	
	final s adSpace;
	
	final l notificationListener;
	
	private final ad projectSession;
	
	private final o scheduler;

    private final t spaceListener;
	
    /**
     * Held weakly, so every report first checks get() for null and silently drops the report if
     * the callback has been collected.
     */
    final WeakReference<ai> callbackRef;
    
    static final String TAG = FlurryAdSpace.class.getSimpleName();
    
    /**
     * Set and cleared only by FlurryAdSpaceListener, and checked by show and hide.
     */
    boolean adSpaceStarted;

    /**
     * Becomes true only after the session call succeeds, so a failed start can be called again.
     */
    private boolean started;

    /**
     * Thread on which the ad space was last shown.
     */
    private Thread showThread;

	public FlurryAdSpace(Context context, String apiKey, q adSpaceInfo, ViewGroup adViewContainer, ai callback) {
        projectSession = new ad(context, apiKey, adSpaceInfo.h());
        adSpace = new s(context, adSpaceInfo, adViewContainer);
        scheduler = o.a();

        spaceListener = new FlurryAdSpaceListener(this);
        adManager = h.a();
        notificationListener = new ah(this);
        callbackRef = new WeakReference<ai>(callback);
	}
	
	public q getAdSpaceInfo() {
        return adSpace.b();
    }
	
	/**
     * Start the ad space to ready to show ads
     */
    public void start() {
        if (!started) {
            aj.a(TAG, "start");
            try {
                // An m exception maps to INVALID_REQUEST and any other exception maps to
                // INTERNAL_ERROR; both return before started is set or anything is scheduled.
                projectSession.b();
            } catch (m e) {
                aj.a(TAG, "failed to start ad project session", e);
                ai callback = callbackRef.get();
                if (callback != null) {
                    callback.a(this, k.INVALID_REQUEST);
                }
                return;
            } catch (Exception e) {
                aj.a(TAG, "failed to start ad project session", e);
                ai callback = callbackRef.get();
                if (callback != null) {
                    callback.a(this, k.INTERNAL_ERROR);
                }
                return;
            }
            started = true;
            aj.a(TAG, "schedule ad space: " + getAdSpaceInfo().a());
            scheduler.a(getAdSpaceInfo(), spaceListener);
        }
    }
    
	/**
     * Stop this ad space from showing ads.
     */
    public void stop() {
        if (started) {
            aj.a(TAG, "unschedule ad space: " + getAdSpaceInfo().a());
            // Passes the same info and listener as start did. Unscheduling happens before the
            // session call c(), which reverses the order used in start.
            scheduler.b(getAdSpaceInfo(), spaceListener);
            started = false;
            aj.a(TAG, "stop");
            projectSession.c();
        }
    }

	/**
     * Show an ad if possible.
     */
    public void show() {
        if (adSpaceStarted) {
            aj.a(TAG, "show");
            // Remembered so that hide can match the caller's thread.
            showThread = Thread.currentThread();
            adManager.c(adSpace);
        }
    }

	/**
     * Hides the ad space if it was shown on the current thread.
     */
    public void hide() {
        if (adSpaceStarted) {
            aj.a(TAG, "hide");
        	// A hide from a different thread, or after an earlier hide has cleared showThread,
        	// does nothing.
        	if (showThread == Thread.currentThread()) {
                adManager.d(adSpace);
                showThread = null;
            }
        }
    }

}
