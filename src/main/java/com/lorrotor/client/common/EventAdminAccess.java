package com.lorrotor.client.common;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * <p>
 * Check for services of type "org.osgi.service.event.EventAdmin". Acts as a
 * ServiceListener to notice when an EventAdmin service is registered.
 * <p>
 * Events are queued internally and delivered when a service is detected.
 * <p>
 * As soon as an EventAdmin service appears, all queued events and all further
 * delivered events are delivered immediately through that published EventAdmin
 * service.
 */
public class EventAdminAccess implements ServiceListener {
    /**
     * The list of all pending events before an EventAdmin service appeared.
     */
    private final List<Event> pendingEvents = Collections.synchronizedList(new ArrayList<Event>());
    /**
     * The actual EventAdmin known at present.
     */
    private EventAdmin eventAdmin;
    /**
     * The actual BundleContext known at creation time.
     */
    private final BundleContext context;

    /**
     * Create a new instance of an EventAdminAccess. Usage: <code>new EventAdminAccess(ctx)</code>
     * @param context
     *      the actual BundleContext to use
     */
    public EventAdminAccess(BundleContext context) {
        this.context = context;
    }

    /**
     * Add the specified Event to the list of pending events, handled by an
     * EventAdmin service.
     * @param event
     *      the Event to add
     */
    public void sendEvent(Event event) {
        // The event is queued before the flush, so it goes out after any events that were already
        // pending, in a single batch.
        pendingEvents.add(event);
        sendEvents();
    }

    /**
     * Send and flush all pending Events. This is called when a new EventAdmin
     * service appeared. If no EventAdmin service is known, the events are
     * continued to be pending.
     */
    private void sendEvents() {
        // May start the event bundle and look up the service. While this returns null, every event
        // stays queued.
        EventAdmin service = getEventAdmin();
        if (service != null) {
            // there is a service available
            // we now can have immediate delivery, no pending jobs

            LinkedList<Event> copy = new LinkedList<Event>();

            // the list must be synchronized while we copy and delete and flush
            // we do not fire events while we are synchronized

            synchronized (pendingEvents) {
                // copy pending events and flush them from the jobs queue

                copy.addAll(pendingEvents);
                // Copying and clearing under one lock means an event added meanwhile is either in
                // the copy or still pending, never both or lost. Delivery happens outside the
                // lock, so a slow EventAdmin does not block callers of sendEvent.
                pendingEvents.clear();
            }

            // Events are delivered in the order they were queued.
            while (!copy.isEmpty()) {
                // send out pending events through the new service
                service.sendEvent(copy.removeFirst());
            }
        }
    }

    /**
     * Get the actual EventAdmin service, if available. Starts the event bundle
     * and looks up the service if none is known yet.
     * @return
     *      the EventAdmin that can be used to send out events, or null
     */
    private EventAdmin getEventAdmin() {
        // The bundle start and lookup run only while no EventAdmin is cached. Once one is found,
        // it is reused and this class never clears it.
        if (eventAdmin == null) {
            startBundle("org.eclipse.equinox.event");
            eventAdmin = (EventAdmin) getService(EventAdmin.class.getName());
        }
        return eventAdmin;
    }

    /**
     * Start the named bundle. If the bundle is not available, the method fails
     * silently.
     * @param bundleId the id of the bundle to start
     * @return true if an bundle was found and started
     */
    private static boolean startBundle(String bundleId) {
        boolean started = false;
        // If the bundle is not installed, nothing is started and false is returned.
        final Bundle bundleToStart = Platform.getBundle(bundleId);
        if (bundleToStart != null) {

            try {
                // A failed start is logged, not thrown, so the service lookup that follows still
                // runs.
                bundleToStart.start();
                started = true;
            } catch (BundleException ex) {
                ClientPlugin.log("Could not start bundle " + bundleId, ex);
            }
        }
        return started;
    }

    /**
     * Get the actual service for the named identifier. The service must be
     * available to get any result beside Null.
     * @param name the name of the service to get
     * @return the service found for the name, or Null if not
     */
    private Object getService(String name) {
        Object result = null;
        // With no service registered under the name, this is null and getService is not called.
        ServiceReference ref = context.getServiceReference(name);
        if (ref != null) {
            result = context.getService(ref);
        }
        return result;
    }

    /**
     * Called when a ServiceEvent is detected.
     * @param event
     *      the new ServiceEvent, fired from the registered service
     */
    public void serviceChanged(ServiceEvent event) {
        switch (event.getType()) {
        case ServiceEvent.REGISTERED:
            ServiceReference ref = event.getServiceReference();
            // Every registered service is fetched, but only an EventAdmin is kept. Other event
            // types are ignored here.
            Object service = context.getService(ref);
            if (service instanceof EventAdmin) {
                // Replaces any cached EventAdmin, then flushes the queue through it.
                eventAdmin = (EventAdmin) service;
                sendEvents();
            }
        // The REGISTERED case has no break and runs into this default, which only breaks.
        default:
            break;
        }
    }

}
