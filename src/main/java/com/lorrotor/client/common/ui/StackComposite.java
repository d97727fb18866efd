/*
 * Shows one of several keyed panels at a time in a stack layout. Each panel is built from its
 * IControlsCreator the first time it is asked for and reused afterwards. Keys with no creator show
 * a single shared red error label instead.
 */
package com.lorrotor.client.common.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class StackComposite extends Composite {

	private final StackLayout stack = new StackLayout();
	private final Map<String, Composite> layers = new HashMap<String, Composite>();
	private final Map<String, IControlsCreator> creators;
	private Label error;

	public StackComposite(Composite parent, int style,
			Map<String, IControlsCreator> creators) {
		super(parent, style);
		this.creators = creators;
		setLayout(stack);
	}

	public void show(String key) {
		show(getControls(key));
	}

	private void show(Control toShow) {
		// Skips the relayout when the requested control is already on top.
		if (stack.topControl == toShow) {
			return;
		}
		stack.topControl = toShow;
		layout();
	}

	private Control getControls(String key) {
		if (layers.containsKey(key)) {
			return layers.get(key);
		}
		IControlsCreator creator = creators.get(key);
		if (creator == null) {
			return getError(key);
		}

		// The layer is cached before its controls are built, so showing the same key again returns
		// this composite.
		Composite layer = new Composite(this, SWT.NONE);
		layers.put(key, layer);
		creator.createControls(layer);
		return layer;
	}

	private Control getError(String key) {
		if (error == null) {
			error = new Label(this, SWT.NONE);
			error.setForeground(getDisplay().getSystemColor(
					SWT.COLOR_RED));
		}
		error.setText("No controls creator found for " + key);
		return error;
	}
}
