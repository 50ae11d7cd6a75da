/*
 * Receives calls after FlurryAdSpace.start hands it to scheduler.a. a() registers the owner's
 * notification listener under the ad space info's a() value, then calls adManager.a on the ad
 * space, and sets adSpaceStarted last. b() clears the flag first, then undoes both calls in
 * reverse order. Because of the flag, a repeated a() or a repeated b() does nothing.
 */
package com.google.ads.mediation.flurry.impl;

final class FlurryAdSpaceListener implements t {

    final FlurryAdSpace owner;
    private final String tag;

    FlurryAdSpaceListener(FlurryAdSpace owner) {
        this.owner = owner;
        tag = FlurryAdSpaceListener.class.getSimpleName();
    }

    @Override
    public void a() {
        if (!owner.adSpaceStarted) {
            aj.a(tag, "start ad space: " + owner.getAdSpaceInfo().a());
            // An n exception reports INVALID_REQUEST and any other exception reports
            // INTERNAL_ERROR; both return before adManager.a(adSpace), leaving adSpaceStarted
            // false.
            try {
                owner.adManager.a(owner.getAdSpaceInfo().a(), owner.notificationListener);
            } catch (n e) {
                aj.a(tag, "failed to register listener for ad space notification", e);
                ai callback = owner.callbackRef.get();
                if (callback != null) {
                    callback.a(owner, k.INVALID_REQUEST);
                }
                return;
            } catch (Exception e) {
                aj.a(tag, "failed to register listener for ad space notification", e);
                ai callback = owner.callbackRef.get();
                if (callback != null) {
                    callback.a(owner, k.INTERNAL_ERROR);
                }
                return;
            }
            // Reached only after registration succeeds; the flag is set afterward.
            owner.adManager.a( owner.adSpace);
            owner.adSpaceStarted = true;
        }
    }

    @Override
    public void b() {
        if (owner.adSpaceStarted) {
            aj.a(tag, "stop ad space: " + owner.getAdSpaceInfo().a());
            // Cleared before the teardown calls, so the owner's show and hide stop acting first.
            owner.adSpaceStarted = false;
            owner.adManager.b(owner.adSpace);
            owner.adManager.b(owner.getAdSpaceInfo().a(), owner.notificationListener);
        }
    }

}
