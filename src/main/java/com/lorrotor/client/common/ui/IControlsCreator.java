package com.lorrotor.client.common.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * Provides the capability to create additional widgets in a newly created
 * composite that is part of a StackComposite
 * 
 * @see StackComposite
 */
public interface IControlsCreator {
	/**
	 * Called once per key, the first time that layer is shown. The parent is the new, empty layer.
	 */
	void createControls(Composite parent);
}
