/*
 * Builds one frame with an XToolbar, XComboBox, PopUnderButton, a table with a CheckboxCellEditor
 * and bordered insets, plus a TextOverlay, and checks each part's reaction. Mouse events are
 * dispatched straight to the components. A second test opens and closes the pop-under menu by
 * repeated presses.
 */
package dalnono.Utils.gui;

import static dalnono.Utils.gui.DialogDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dalnono.Utils.gui.PopUnderButton.PopUnderButton;
import dalnono.Utils.gui.border.GrayBorder;
import dalnono.Utils.gui.border.InsetsBorder;
import dalnono.Utils.gui.border.SeparatorBorderBottom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The toolbar parts together in one window, each used once as a caller would.
 */
public class ToolbarPartsTest {

	/**
	 * A left-button event of the given type at (10, 10) with click count 1.
	 */
	private static void mouse(java.awt.Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void partsShowAndAnswerInAWindow() throws Exception {
		// Everything runs in one invokeAndWait on the event thread; a failed assertion comes back
		// as InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			// Order in which the item's action and the menu opening were seen.
			final List<String> heard = new ArrayList<String>();
			BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.ORANGE);
			g.fillOval(0, 0, 24, 24);
			ToolbarItem item = new ToolbarItem(new ImageIcon(image));
			item.addActionListener(e -> heard.add("item"));
			XToolbar toolbar = new XToolbar();
			toolbar.addToolbarItem(item);
			toolbar.addSeparator();
			toolbar.addToolbarItem(new ToolbarItem(image));
			XComboBox combo = new XComboBox("View", new String[] {"Cards", "List"}, true);
			JPopupMenu menu = new JPopupMenu();
			menu.add("Export");
			PopUnderButton popUnder = new PopUnderButton("More", menu);
			popUnder.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) { heard.add("menu"); }
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
				public void popupMenuCanceled(PopupMenuEvent e) { }
			});
			JPanel top = new JPanel();
			top.setBorder(new SeparatorBorderBottom(3, true));
			top.add(toolbar);
			top.add(combo);
			top.add(popUnder);
			JTable table = new JTable(new DefaultTableModel(new Object[][] {{"Ann", true}, {"Bob", false}}, new Object[] {"Name", "Send"}));
			table.getColumnModel().getColumn(1).setCellEditor(new CheckboxCellEditor());
			table.setBorder(new InsetsBorder(new Insets(4, 4, 4, 4), new GrayBorder(GrayBorder.PAINT_TOP_MASK | GrayBorder.PAINT_BOTTOM_MASK)));
			JFrame frame = new JFrame("Toolbar parts");
			frame.add(top, BorderLayout.NORTH);
			frame.add(table);
			frame.setSize(420, 200);
			frame.setVisible(true);
			TextOverlay overlay = new TextOverlay("Saved\n2 contacts", 200, 150, false);
			overlay.setVisible(true);
			// Lays the frame out, so top has the size the border snapshot below uses.
			frame.validate();

			// a toolbar item shows its darker copy while pressed and acts on release
			mouse(item, MouseEvent.MOUSE_PRESSED);
			assertNotSame(((ImageIcon) item.getIcon()).getImage(), image);
			mouse(item, MouseEvent.MOUSE_RELEASED);
			// Release restores the very same image and fires the action, recorded as "item".
			assertSame(image, ((ImageIcon) item.getIcon()).getImage());
			mouse(popUnder, MouseEvent.MOUSE_PRESSED);
			assertTrue(menu.isVisible());
			assertEquals("[item, menu]", heard.toString());
			menu.setVisible(false);

			combo.setSelectedItem("List");
			assertEquals("List", combo.getSelectedItem());
			combo.setSelectedItem("Tiles"); // no such item: no selection
			assertEquals(-1, combo.getSelectedIndex());
			assertNull(combo.getSelectedItem());
			// Selecting index 1 after 0 has to uncheck the first item.
			CheckboxMenuItemGroup checks = UIElementFactory.createCheckboxMenuItemArray(new String[] {"Small", "Large"});
			checks.setSelectedIndex(0);
			checks.setSelectedIndex(1);
			assertFalse(checks.get(0).getState()); // one checked item at a time
			assertEquals(1, checks.getSelectedIndex());

			// clicking the check box editor of row 1 sets the cell
			assertTrue(table.editCellAt(1, 1));
			((JCheckBox) table.getEditorComponent()).doClick();
			// Bob's cell starts false; one click on the editor check box must reach the model
			// without stopping the edit.
			assertEquals(Boolean.TRUE, table.getValueAt(1, 1));

			// the separator line fades out at both ends (TransparencyGradientPaint)
			BufferedImage shot = new BufferedImage(top.getWidth(), top.getHeight(), BufferedImage.TYPE_INT_ARGB);
			// Only the border is painted into a transparent image, so unpainted pixels keep alpha
			// 0.
			top.getBorder().paintBorder(top, shot.createGraphics(), 0, 0, top.getWidth(), top.getHeight());
			// The line sits two pixels above the bottom: alpha 0 at x 0, opaque gray at mid width.
			int line = top.getHeight() - 2;
			assertEquals(0, shot.getRGB(0, line) >>> 24);
			assertEquals(0xFF999999, shot.getRGB(top.getWidth() / 2, line));
			// it fades a gradient between opaque colors as well
			Graphics2D sg = shot.createGraphics();
			// Alpha factor falls from 1.0 at x 0 to 0.5 at x 10; at x 5 it is 0.75, and 255 × 0.75
			// = 191.25 gives 191.
			sg.setPaint(new TransparencyGradientPaint(new GradientPaint(0, 0, Color.RED, 10, 0, Color.BLUE), 0, 1.0, 10, 0.5));
			sg.fillRect(0, 0, 10, 1);
			assertEquals(0xFF, shot.getRGB(0, 0) >>> 24);
			assertEquals(191, shot.getRGB(5, 0) >>> 24); // three quarters
			// the gray line inside the insets border keeps the 4 pixel space
			shot = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
			// With 4-pixel insets, row 0 stays empty, the top line is row 4 and the bottom line
			// row 45 (50 − 4 − 1).
			table.getBorder().paintBorder(table, shot.createGraphics(), 0, 0, 100, 50);
			assertEquals(0, shot.getRGB(50, 0));
			assertEquals(0xFF999999, shot.getRGB(50, 4));
			assertEquals(0xFF999999, shot.getRGB(50, 45));
			assertTrue(overlay.getWidth() > 0 && overlay.isShowing());
			overlay.setVisible(false);
			frame.dispose();
		});
	}

	@Test
	public void aPressWhileTheMenuIsOpenClosesIt() throws Throwable {
		final JPopupMenu menu = new JPopupMenu();
		menu.add("Export");
		final PopUnderButton popUnder = new PopUnderButton("More", menu);
		final JFrame frame = new JFrame("Pop under");
		onEdt(() -> {
			frame.add(popUnder);
			frame.setSize(200, 100);
			frame.setVisible(true);
		});
		// Each of ten rounds, 120 ms apart, must open the menu with one press and close it with
		// the next.
		for (int i = 0; i < 10; i++, Thread.sleep(120)) { // the closing press reopened it now and then
			onEdt(() -> {
				mouse(popUnder, MouseEvent.MOUSE_PRESSED);
				assertTrue(menu.isVisible());
				mouse(popUnder, MouseEvent.MOUSE_PRESSED);
				assertFalse(menu.isVisible());
			});
		}
		onEdt(frame::dispose);
	}
}
