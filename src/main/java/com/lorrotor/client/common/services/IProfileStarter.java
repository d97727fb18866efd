package com.lorrotor.client.common.services;

import com.lorrotor.model.ILocalProfile;
import com.lorrotor.model.ILorrotorProfile;
import com.lorrotor.model.persistence.IMonsoon;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Shell;

/**
 * A component that can start Local Profiles.
 * 
 */
public interface IProfileStarter {

	/**
	 * Retrieve or create local copy of backend Lorrotor Profile
	 * 
	 * @param lorrotorProfile
	 *            The lorrotorProfile to get or create a local copy of.
	 * @param userCredentials
	 * @param parentShell
	 *            The parent shell for error messages and questions.
	 * @param runFirstTimeWizard
	 *            If the user manually wants to force first time configuration
	 * @return The ILocalProfile
	 * @throws IOException
	 */
	public ILocalProfile createLocalCopy(ILorrotorProfile lorrotorProfile,
			final IMonsoon userCredentials, Shell parentShell,
			boolean runFirstTimeWizard) throws IOException;

	/**
	 * Tries to start the given local profile.
	 * 
	 * @param parentShell
	 *            The shell of the caller. Used for error dialogs.
	 */
	void start(Shell parentShell, IPath workspacePreference, IMonsoon monsoon)
			throws IllegalStateException;

	/**
	 * Returns the file backing the local profile store. Resolving it may throw IOException.
	 */
	File getLocalProfileStore() throws IOException;
}
