package com.lorrotor.client.common.model;

import com.lorrotor.client.common.internal.bundle.ClientPlugin;
import com.lorrotor.lib.Crypt;
import com.lorrotor.lib.io.IOUtil;
import com.lorrotor.model.ILocalProfile;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.LocalProfile;
import com.lorrotor.model.persistence.IMonsoon;
import com.lorrotor.model.persistence.IMonsoonDatabase;
import com.lorrotor.model.persistence.IMonsoonTeamDB;
import com.lorrotor.model.persistence.MonsoonException;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jcouchdb.document.BaseDocument;

public class LocalProfileFactory {

    public static ILocalProfile read(File file, IMonsoon monsoon) throws UnreadableProfileException {
        // By default, a profile without a resolved id is an error.
        return read(file, monsoon, true);
    }

    public static ILocalProfile read(File file, IMonsoon monsoon, boolean throwResolutionError) throws UnreadableProfileException {
        ILocalProfile result = null;
        try {
            String content = IOUtil.readContent(file);
            // The format is chosen by content. Braces mean a serialized profile, and "<" with a
            // closing tag means the older XML format. Anything else is read again as bytes and
            // decrypted, and only the first decrypted string is used.
            if (content.trim().startsWith("{") && content.trim().endsWith("}")) {
                result = read(file, content, monsoon);
            } else if ((content.trim().startsWith("<") && (content.contains("</")))) {
                result = LocalProfileCompatibilityFactory.readXML(file, content);
            } else {
                byte[] encrypted = IOUtil.readBytes(file);
                String[] decrypted = Crypt.cdecrypt(encrypted);
                result = read(file, decrypted[0], monsoon);
            }

        } catch (IOException caught) {
            // Only I/O failures are wrapped here; an UnreadableProfileException from the readers
            // passes through unchanged.
            throw new UnreadableProfileException("Unable to read profile at " + file.getAbsolutePath(), caught);
        }
        if (result == null) {
            throw new IllegalStateException("No LocalProfile instance available");
        }
        if (throwResolutionError) {
            // A shared profile that could not be fetched leaves lorrotorProfile null, and this check
            // then rejects it.
            if ((result.getLorrotorProfile() == null) || (result.getLorrotorProfile().getId() == null)) {
                if (result.getLorrotorProfile() != null) {
                    ILorrotorProfile lorrotorProfile = result.getLorrotorProfile();
                    // If the profile document carries a "reason" property, it becomes the
                    // exception message.
                    if (((BaseDocument) lorrotorProfile).getProperty("reason") != null) {
                        throw new UnreadableProfileException(((BaseDocument) lorrotorProfile).getProperty("reason").toString());
                    }
                }
                throw new UnreadableProfileException("Unable to read profile at " + file.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Creates an ILocalProfile object from a LocalProfile representation.
     * @param file the local file of the profile
     * @param content the profile in String representation
     * @param monsoon the monsoon containing the localProfile, profiles and slices
     * @return the corresponding ILocalProfile
     * @throws UnreadableProfileException
     */
    public static ILocalProfile read(File file, String content, IMonsoon monsoon) throws UnreadableProfileException {
        LocalProfile result = monsoon.deserialize(LocalProfile.class, content);

        if (result == null) {
            // Throws IllegalStateException, not UnreadableProfileException, when deserialization
            // yields nothing.
            throw new IllegalStateException("No LocalProfile instance available");
        }

        result.setFile(file);
        // A shared profile stores only its team and id; the profile itself is fetched from the
        // team database.
        if (result.getShared()) {
            String id = result.getSharedIdForInternalMonsoon();
            String teamID = result.getSharedTeamIdForInternalMonsoon();

            IMonsoonTeamDB teamDB = monsoon.getTeamDB(teamID);
            ILorrotorProfile profile = null;
            try {
                profile = teamDB.getProfile(id);
            } catch (MonsoonException exc) {
                // Only logged when the server answers a ping, so failures while offline stay
                // silent. The profile is then set to null.
                if (monsoon.ping()) {
                    ClientPlugin.log("Could not access profile " + id, exc);
                }
            }
            result.setLorrotorProfile(profile);
        }
        return result;
    }

    public static ILocalProfile wrap(ILorrotorProfile profile) {
        return new LocalProfile(profile);
    }

    /**
     * Connects to the Monsoon server to access a shared profile.
     * Tries to access a profile specified by team and profile-id and throws
     * if it is not available.
     *
     * @param team the teamID
     * @param id the profileID to access
     * @param monsoon the server
     * @return LocalProfile which is a link to the shared profile
     * @throws UnreadableProfileException
     */
    public static ILocalProfile createLink(String team, String id, IMonsoonDatabase monsoon, IProgressMonitor monitor)
    throws UnreadableProfileException {
        // The converted monitor is not kept, so no progress is reported.
        SubMonitor.convert(monitor);
        IMonsoonTeamDB teamDB = monsoon.getTeamDB(team);
        try {
            // The team is null when the id had no team prefix.
            ILorrotorProfile profile = teamDB.getProfile(id);
            if (profile == null) {
                throw new UnreadableProfileException("Profile id not found on server: " + id);
            }

            // Create a link
            LocalProfile result = new LocalProfile(profile);
            // Marks the result as a link to the shared profile, not a local copy.
            result.setShared(true);
            return result;
        } catch (MonsoonException e) {
            ClientPlugin.log("Could not access profile " + id, e);
            e.printStackTrace();
            // The original exception is logged but not attached as the cause.
            throw new UnreadableProfileException("Profile id not found on server: " + id);
        }
    }


}
