// Stand-in for the Audience Network SDK's event-bus subscriber (unnamed in the app's code).
package com.facebook.ads.internal.j;

/** Receives the events of one class from an {@link EventBus}. */
public abstract class Subscriber {

    /** The class of events this subscriber receives. */
    public abstract Class<? extends d> eventType();

    public abstract void a(d event);
}
