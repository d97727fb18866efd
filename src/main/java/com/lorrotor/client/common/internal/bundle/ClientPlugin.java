package com.lorrotor.client.common.internal.bundle;

import com.lorrotor.client.common.EventAdminAccess;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.service.event.Event;

public class ClientPlugin extends Plugin {
    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.lorrotor.client.common";
    /**
     * The shared instance of the plug-in.
     */
    private static ClientPlugin plugin;

    /**
     * The EventAdminAccess to use. Only one instance per Plugin.
     */
    private EventAdminAccess eaa;

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The shared instance is set before the listener exists, so log already writes to the
        // plug-in log during start.
        plugin = this;
        eaa = new EventAdminAccess(context);
        // Registered without a filter, so every service event reaches it. This lets an EventAdmin
        // registered later flush the queued events.
        context.addServiceListener(eaa);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // After this, getDefault is null and log falls back to standard error.
        context.removeServiceListener(eaa);
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     * @return com.lorrotor.client.common.internal.bundle.ClientPlugin
     */
    public static ClientPlugin getDefault() {
        return plugin;
    }



    public static void log(Throwable thr) {
        // A null exception message is logged as "[No details]".
        log(thr.getMessage(), thr);
    }

    public static void log(String msg, Throwable thr) {
        // Before start or after stop, there is no plug-in log, so messages go to standard error.
        if (getDefault() != null) {
            String pluginId = getDefault().getBundle().getSymbolicName();
            if (msg == null) {
                msg = "[No details]";
            }
            IStatus status = new Status(IStatus.ERROR, pluginId, IStatus.ERROR, msg, thr);
            getDefault().getLog().log(status);
        } else {
            System.err.println(msg);
            if (thr != null) {
                thr.printStackTrace(System.err);
            }
        }
    }

    /**
     * Sends an org.osgi.service.event.Event through the
     * org.osgi.service.event.EventAdmin service.
     * <p>
     * If the service is not available, the Event is queued and delivered when the
     * service is available.
     * @param event
     */
    public void sendEvent(Event event) {
        // Events may be held back until an EventAdmin service appears.
        eaa.sendEvent(event);
    }
}
