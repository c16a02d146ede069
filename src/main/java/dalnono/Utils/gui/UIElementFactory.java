package dalnono.Utils.gui;

import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Array;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * UI Element Factory Provides static accessors to create commonly used UI Elements.
 */
public final class UIElementFactory {

	/** Method to create a textured button used in a table, header, pin, etc. Same as a colorless,
	 * gradient button of size 24 x 20 pixels (for a gear button)
	 * 
	 * @param title String title of the button
	 * @return JButton
	 */
	public static JButton createSmallTexturedButton(final String title) {
		JButton button = new JButton(title);
		// Client properties read by the Mac Aqua look and feel. Other look and feels ignore them.
		button.putClientProperty("JButton.buttonType", "textured");
		button.putClientProperty("JComponent.sizeVariant", "small");
		// A fixed 24x20 size with zero margins, so a single glyph such as a gear fits.
		button.setPreferredSize(new Dimension(24, 20));
		// Not focusable, so clicking it does not take focus from the content.
		button.setFocusable(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	/** Method to create a small colorless, gradient button used in a table, header, pin, etc.
	 * @param title String title of the button
	 * @return JButton
	 */
	public static JButton createTexturedButton(final String title) {
		JButton button = new JButton(title);
		button.putClientProperty("JButton.buttonType", "textured");
		button.putClientProperty("JComponent.sizeVariant", "small");
		button.setFocusable(false);
		return button;
	}
	
	/** Method to create a segmented, colorless gradient button used in a table, header, pin, etc.
	 * or in a group of buttons.
	 * @param title String title of the button
	 * @param position String position of segment of the button - refer to JButton for options
	 * @return JButton
	 */
	public static JButton createSegmentTexturedButton(final String title, final String position) {
		JButton button = new JButton(title);
		button.putClientProperty("JButton.buttonType", "segmentedTextured");
		// The position value is passed as given to the look and feel. Buttons in one group need
		// matching positions.
		button.putClientProperty("JButton.segmentPosition", position);
		button.putClientProperty("JComponent.sizeVariant", "small");
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusable(false);
		return button;
	}

	/** Method to create Group of checked menu items 
	 * 
	 * @param names array of String to use as the names of the menu options
	 */
	public static CheckboxMenuItemGroup createCheckboxMenuItemArray(final String[] names) {
		int size = Array.getLength(names);
		CheckboxMenuItem[] checks = new CheckboxMenuItem[size];
		for (int i = 0; i < size; i++) {
			checks[i] = new CheckboxMenuItem(names[i]);
			// Each item's name is its index as a string, so the index can be recovered from the
			// item later.
			checks[i].setName(String.valueOf(i));
		}
		CheckboxMenuItemGroup group = new CheckboxMenuItemGroup(checks);
		return group;
	}
	
	/** Method to create JPanel with a GridBagLayout
	 */
	public static JPanel createGridPanel(){
			JPanel panel = new JPanel();
			// Transparent, so the parent's background shows through.
			panel.setOpaque(false);
			panel.setLayout(new GridBagLayout());
			return panel;
	}
	
}
