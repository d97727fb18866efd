/*
 * Checks that StackComposite keeps built layers on its StackLayout and reuses them on later shows,
 * and that unknown keys share one red error label whose text names the last key asked for. The
 * test creates its own Display and disposes it in finally, so a failed assertion doesn't leave it
 * open.
 */
package com.lorrotor.client.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class StackCompositeTest {

	@Test
	public void showsLayersBuiltOnceAndUnknownKeysInRed() {
		Display display = new Display();
		try {
			// An array so the lambda can count; the label text records how often creator "a" ran.
			int[] built = { 0 };
			StackComposite stack = new StackComposite(new Shell(display), SWT.NONE, Map.of(
					"a", parent -> new Label(parent, SWT.NONE).setText("A" + ++built[0]),
					"b", parent -> new Label(parent, SWT.NONE).setText("B")));
			StackLayout layout = (StackLayout) stack.getLayout();
			stack.show("a");
			Control a = layout.topControl;
			stack.show("b");
			stack.show("a");
			assertSame(a, layout.topControl);
			// "A1" after two shows of "a" means the creator ran once; the top control is a
			// Composite holding what the creator made.
			assertEquals("A1", ((Label) ((Composite) a).getChildren()[0]).getText());

			stack.show("x");
			Label error = (Label) layout.topControl;
			assertEquals("No controls creator found for x", error.getText());
			assertEquals(display.getSystemColor(SWT.COLOR_RED), error.getForeground());
			stack.show("y");
			// The same error label is reused, only its text changes.
			assertSame(error, layout.topControl);
			assertEquals("No controls creator found for y", error.getText());
		} finally {
			display.dispose();
		}
	}
}
