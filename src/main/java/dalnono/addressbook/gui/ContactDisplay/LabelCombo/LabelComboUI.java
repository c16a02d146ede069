/*
 * Restyles a combo box as a plain button that shows the selected label in bold, right-aligned,
 * followed by a popup arrow icon. The arrow button made by createArrowButton also carries the
 * visible text. Its text is refreshed from the box's selected item on selection events, on every
 * model change and after components are installed. The whole box takes the button's preferred
 * size. installUI records the box before calling super so that updateText can read it while the
 * components are being installed.
 */
package dalnono.addressbook.gui.ContactDisplay.LabelCombo;

import com.apple.laf.AquaComboBoxUI;

import dalnono.Utils.gui.ResourceManager;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicButtonUI;

public class LabelComboUI extends AquaComboBoxUI {

	private JComboBox box;
	
	protected JButton createArrowButton() {
		JButton arrowButton = new JButton();
		arrowButton.setOpaque(false);
		arrowButton.setUI(new LabelComboButtonUI());
		arrowButton.setIcon(new ImageIcon(ResourceManager.getResource("popuparrow.png")));
		return arrowButton;
	}
	
	public void installUI(JComponent component) {
		// Set before super.installUI, because super installs the components and installComponents
		// calls updateText, which reads the box.
		box = (JComboBox)component;
		super.installUI(component);
	}
	
	private void updateText() {
		Object text = box.getSelectedItem();
		// An empty selection shows an empty label instead of "null".
		arrowButton.setText( text == null ? "" : text.toString() );
	}
	
	public Dimension getPreferredSize(JComponent component) {
		// The combo is exactly as large as its label text plus the arrow.
		return arrowButton.getPreferredSize();
	}
	
	protected ItemListener createItemListener() {
		// The wrapper updates the text and then passes every event to Aqua's own listener, so the
		// default behaviour stays.
		final ItemListener delegate = super.createItemListener();
		return new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				// Deselection events for the old item are ignored; only the newly selected item
				// sets the text.
				if ( e.getStateChange() == ItemEvent.SELECTED )
					updateText();
				delegate.itemStateChanged(e);
			}
		};
	}
	
	/**
	 * Model edits, such as inserting a custom label, also refresh the text.
	 */
	protected ListDataListener createListDataListener() {
		final ListDataListener listener = super.createListDataListener();
		return new ListDataListener() {

			public void intervalRemoved(ListDataEvent e) {
				updateText();
				listener.intervalRemoved(e);
			}

			public void intervalAdded(ListDataEvent e) {
				updateText();
				listener.intervalAdded(e);
			}

			public void contentsChanged(ListDataEvent e) {
				updateText();
				listener.contentsChanged(e);
			}
			
		};
	}
	
	protected void installComponents() {
		super.installComponents();
		// Shows the initial selection as soon as the arrow button exists.
		updateText();
	}
	
	private static class LabelComboButtonUI extends BasicButtonUI {

		private AbstractButton button;
		
		public void installUI(JComponent component) {
			button = (AbstractButton)component;
			super.installUI(component);
		}
		
		public Dimension getPreferredSize(JComponent component) {
			int stringWidth = button.getFontMetrics(ContactDisplayPanel.BOLD_FONT).stringWidth(button.getText());;
			// Width is the text width plus the icon width plus 23, with a fixed height of 15; for
			// example, text 40 wide with an icon 10 wide gives 73 by 15.
			return new Dimension(stringWidth + button.getIcon().getIconWidth() + 23, 15);
		}
		
		public void paint(Graphics graphics, JComponent component) {
			AbstractButton abstractButton = (AbstractButton)component;
			Graphics2D g = (Graphics2D)graphics;
			
			g.setFont(ContactDisplayPanel.BOLD_FONT);
			g.setColor(Color.BLACK);
			
			Icon icon = abstractButton.getIcon();
			int stringWidth = g.getFontMetrics(ContactDisplayPanel.BOLD_FONT).stringWidth(abstractButton.getText());
			
			// The text ends 5 pixels left of the icon; at the preferred height of 15, the baseline
			// is (15 - 10) / 2 + 9 = 11.
			g.drawString(abstractButton.getText(), abstractButton.getWidth() - stringWidth - icon.getIconWidth() - 5, ((abstractButton.getHeight() - 10)/2) + 9);
			
			// The icon sits flush against the right edge and is centred vertically.
			icon.paintIcon(
					abstractButton, 
					g, 
					abstractButton.getWidth() - icon.getIconWidth(), 
					(abstractButton.getHeight() - icon.getIconHeight())/2
					);
		}
	}
}
