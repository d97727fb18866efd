/*
 * Starts the provisioning bundle and posts one event on the content topic carrying profile data
 * for it, as a background job. The server connection is pinged first, and nothing else happens if
 * that fails. The profile data comes from the launch profile file when a path is set, and
 * otherwise from profile properties read through the same connection. A read failure still posts
 * the event, with empty properties, but the job then returns ERROR.
 */
package com.lorrotor.client.common;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.client.common.model.LocalProfileFactory;
import com.lorrotor.model.ILocalProfile;
import com.lorrotor.model.persistence.IMonsoon;
import com.lorrotor.model.persistence.Monsoon;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.service.event.Event;

public class ProvisioningInitializerJob extends Job {

  private static final String PROVISIONING_BUNDLE_ID = "com.lorrotor.provisioning"; //$NON-NLS-1$

  private static final String CONTENT_TOPIC = "com/lorrotor/provisioning/content"; //$NON-NLS-1$

  private static final String NAMES = "NAMES"; //$NON-NLS-1$
  
  private final IMonsoon monsoon;

  public ProvisioningInitializerJob(final String name, IMonsoon theMonsoon) {
    super(name);
    this.monsoon = theMonsoon;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected IStatus run(final IProgressMonitor monitor) {
    IStatus result = Status.OK_STATUS;
    // Returns CANCEL before the bundle is touched, so no event is posted while the connection is
    // down.
    if ( !monsoon.ping() ) {
        return Status.CANCEL_STATUS;
    }
    
    // When the bundle is missing or fails to start, no event is posted and the job returns OK.
    if (startBundle(PROVISIONING_BUNDLE_ID)) {
      Dictionary<String, String> contentProps = new Hashtable<String, String>();
      if (ProvisioningUtil.getLocalProfilePath() == null) {
        // A launch by profile id, or none: empty properties when there is no launch profile.
        contentProps = ProvisioningUtil.getLocalProfileProperties(monsoon);
        if (contentProps == null) {
          // As with an unreadable file: the event is sent empty, and the job reports ERROR.
          contentProps = new Hashtable<String, String>();
          result = new Status(IStatus.ERROR, ClientPlugin.PLUGIN_ID, "failed to read profile "
              + System.getProperty(PROFILES));
        }
      } else {
        final File file = ProvisioningUtil.getLocalProfilePath().toFile();
        try {
          // If reading throws, contentProps keeps the empty table made above, so the event is
          // posted with no entries.
          contentProps = fillFromLocalProfile(file);
        }
        catch (final Exception caught) {
          result = new Status(IStatus.ERROR, ClientPlugin.PLUGIN_ID, "failed to read file "
              + file.getAbsolutePath(), caught);
        }
      }
      // Reached after every branch once the bundle is started, so subscribers always get exactly
      // one event per run.
      ClientPlugin.getDefault().sendEvent(new Event(CONTENT_TOPIC, contentProps));
    }
    return result;
  }
  
  /**
   * Serves both as the dictionary key that names the profile id and as the system property named
   * in the read error message.
   */
  private static final String PROFILES = "lorrotor.profiles"; //$NON-NLS-1$

@SuppressWarnings("unchecked")
  private Dictionary<String, String> fillFromLocalProfile(final File file) throws Exception {
    final Dictionary<String, String> result = new Hashtable<String, String>();
    final ILocalProfile profile = LocalProfileFactory.read(file, monsoon);
    final String key = profile.getLorrotorProfile().getId();
    final String value = Monsoon.serialize(profile.getLorrotorProfile().getConfigurations());
    result.put(key, value);
    result.put(PROFILES, key);
    result.put(NAMES, file.getName());
    return result;
  }
  
  /**
   * Returns false both when the bundle is not installed and when start throws. Starting a bundle
   * that is already active has no further effect in OSGi.
   */
  private static boolean startBundle(final String bundleId) {
    boolean result = false;
    final Bundle bundleToStart = Platform.getBundle(bundleId);
    if (bundleToStart != null) {
      try {
        bundleToStart.start();
        result = true;
      }
      catch (final BundleException ex) {
        ClientPlugin.log("Could not start bundle " + bundleId, ex);
      }
    }
    return result;
  }

}
