// Stand-in for the Audience Network SDK's event bus (unnamed in the app's code).
package com.facebook.ads.internal.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Hands each posted event, on the posting thread, to the subscribers of its class. */
public class EventBus {

    private final List<Subscriber> subscribers = new ArrayList<>();

    /** Registers subscribers. */
    public void a(Subscriber... added) {
        subscribers.addAll(Arrays.asList(added));
    }

    /** Unregisters subscribers. */
    public void b(Subscriber... removed) {
        subscribers.removeAll(Arrays.asList(removed));
    }

    public void post(d event) {
        // A subscriber may register or unregister others while it handles the event.
        for (Subscriber subscriber : new ArrayList<>(subscribers)) {
            if (subscriber.eventType().isInstance(event) && subscribers.contains(subscriber)) {
                subscriber.a(event);
            }
        }
    }
}
