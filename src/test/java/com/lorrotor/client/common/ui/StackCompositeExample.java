/*
 * Opens an SWT window with a StackComposite built from two controls creators and a push button per
 * key that calls show on it; "third" has no creator, so its button brings up StackComposite's
 * error label. The standard SWT event loop runs until the shell is closed, after which the display
 * is disposed.
 */
package com.lorrotor.client.common.ui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Example: a window with a StackComposite of the keys "first" and "second", and a button for each
 * key and for "third", which has no controls creator.
 */
public class StackCompositeExample {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("StackComposite");
		shell.setLayout(new GridLayout(3, true));
		StackComposite stack = new StackComposite(shell, SWT.BORDER, Map.of(
				"first", layer("The first layer"), "second", layer("The second layer")));
		// Spans all three grid columns so the stack fills the top row and the buttons share the
		// row beneath.
		stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		for (String key : new String[] { "first", "second", "third" }) {
			Button button = new Button(shell, SWT.PUSH);
			button.setText("Show " + key);
			// Each listener captures its own loop key.
			button.addListener(SWT.Selection, event -> stack.show(key));
		}
		// Selects the first layer before the shell opens.
		stack.show("first");
		shell.setSize(420, 200);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * The returned creator gives its parent a FillLayout and a single label with the text.
	 */
	private static IControlsCreator layer(String text) {
		return parent -> {
			parent.setLayout(new FillLayout());
			new Label(parent, SWT.NONE).setText(text);
		};
	}
}
