/*
 * A panel that works as a combo box: a textured button shows a fixed title, or the chosen item's
 * text when title drawing is off, beside an arrow icon, and a press opens an AWT popup menu of
 * checkbox items. The current choice lives in selectedIndex, with -1 for no choice. Each menu
 * item's name holds its own index as a string, so itemStateChanged can map a clicked item back to
 * its index. The shared ActionListener fires when the user picks an item and when disabling the
 * checked item moves the selection.
 */
package dalnono.Utils.gui;

import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Array;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class XComboBox extends JPanel implements ItemListener {

	private static final long serialVersionUID = 1L;

	private int selectedIndex;
	private int stringWidth;

	private String title;
	private String[] items;

	private boolean drawTitle;
	private boolean isPopUnder;

	private JButton bg;
	private JLabel arrow;

	private CheckboxMenuItem[] mItems;
	private PopupMenu pop;
	private ActionListener action;

	public XComboBox(String s, String[] arry, boolean popUnder) {

		title = s;
		items = arry;
		isPopUnder = popUnder;

		drawTitle = true;
		selectedIndex = 0;
		// Title width plus 5 px of padding; the preferred width adds 38 px for the arrow, so a 60
		// px title gives 65 and a width of 103.
		stringWidth = getFontMetrics(getFont()).stringWidth(title) + 5;

		setPreferredSize(new Dimension(stringWidth + 38, 20));
		setOpaque(false);

		bg = new JButton(title);
		bg.setHorizontalAlignment(SwingConstants.LEFT);
		bg.putClientProperty("JButton.buttonType", "textured");
		bg.putClientProperty("JComponent.sizeVariant", "small");
		bg.setMargin(new Insets(0, 10, 0, 10));
		bg.setFocusable(false);

		pop = new PopupMenu(title);
		// items must be non-empty, because index 0 is checked right after this loop.
		mItems = new CheckboxMenuItem[Array.getLength(items)];

		for (int i = 0; i < Array.getLength(items); i++) {
			mItems[i] = new CheckboxMenuItem(items[i]);
			// The name stores the index for itemStateChanged, which parses it back with
			// Integer.valueOf.
			mItems[i].setName(String.valueOf(i));
			pop.add(mItems[i]);
			mItems[i].addItemListener(this);
		}

		mItems[selectedIndex].setState(true);

		// Adding the popup to bg makes bg its parent, which PopupMenu.show requires of the origin
		// component.
		bg.add(pop);

		bg.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (bg.isEnabled()) {
					bg.setEnabled(false);

					// Pop-under places the menu 25 px below; otherwise it moves 12 px left and 19
					// px up per index so the checked item sits over the button, e.g. index 3 gives
					// y = -57.
					if (isPopUnder)
						pop.show(bg, 0, 25);
					else
						pop.show(bg, -12, 0 - selectedIndex * 19);

					bg.setEnabled(true);
				}
			}

			public void mouseReleased(MouseEvent evt) {
			}
		});

		setLayout(new GridBagLayout());

		arrow = new JLabel();
		// The boolean is appended as text, giving "popuparrowstrue.png" or "popuparrowsfalse.png".
		arrow.setIcon(new ImageIcon(ResourceManager.getResource("popuparrows"
				+ isPopUnder + ".png")));
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;

		// A negative left inset pulls the arrow back over the right end of the button.
		if (!isPopUnder)
			c.insets = new Insets(0, -12, 0, 0);
		else
			c.insets = new Insets(0, -14, 0, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		add(arrow, c);

		// The same constraints are reused: the button takes column 0 and, with weight 1, all spare
		// space.
		c.gridx = 0;

		c.weightx = 1.0;
		c.weighty = 1.0;

		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		add(bg, c);

	}

	/**
	 * Only the inner button is enabled or disabled; the panel itself keeps its state.
	 */
	public void setEnabled(boolean enabled) {
		bg.setEnabled(enabled);
	}

	public void setSelectedIndex(int index) {
		setSelectedIndex(index, true);
	}

	/**
	 * A disabled target falls back to index 0 without checking that 0 is enabled; -1 clears the
	 * choice. With repaintTitle the text is reset to the title even when drawTitle is false.
	 */
	public void setSelectedIndex(int index, boolean repaintTitle) {
		if (selectedIndex != -1)
			mItems[selectedIndex].setState(false);

		if (index != -1) {
			if (!mItems[index].isEnabled())
				index = 0;

			mItems[index].setState(true);

			selectedIndex = index;

			if (!drawTitle)
				bg.setText(items[selectedIndex]);
		} else
			selectedIndex = -1;

		if (repaintTitle)
			bg.setText(title);
	}

	/**
	 * When the changed item is the checked one, selectFirstEnabled moves the choice and notifies
	 * the listener.
	 */
	public void setIndexEnabled(int index, boolean enable) {
		mItems[index].setEnabled(enable);

		if (mItems[index].getState())
			selectFirstEnabled();
	}

	/**
	 * Picks the lowest enabled index, or -1 if none is enabled, then fires the listener once.
	 */
	private void selectFirstEnabled() {
		boolean found = false;
		for (int i = 0; i < Array.getLength(mItems) && !found; i++) {
			if (mItems[i].isEnabled()) {
				setSelectedIndex(i);
				found = true;
			}
		}

		if (!found)
			setSelectedIndex(-1);

		if (action != null)
			action.actionPerformed(new ActionEvent(this, 0, "XComboBox"));
	}

	public void setIcon(ImageIcon icon) {
		bg.setIcon(icon);
		bg.setHorizontalAlignment(SwingConstants.RIGHT);

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The first item equal to the string wins; with no match the choice is cleared and, when
	 * titles are off, the unknown string itself is shown.
	 */
	public void setSelectedItem(String item) {
		boolean complete = false;

		for (int i = 0; i < Array.getLength(items) && !complete; i++) {
			if (items[i].equals(item)) {
				setSelectedIndex(i);
				complete = true;
			}
		}

		if (!complete)
			setSelectedIndex(-1, false);

		if (!drawTitle) {
			if (complete)
				bg.setText(items[selectedIndex]);
			else
				bg.setText(item);
		}
	}

	/**
	 * Null if the selection was cleared to -1.
	 */
	public String getSelectedItem() {
		return selectedIndex == -1 ? null : items[selectedIndex];
	}

	/**
	 * AWT toggles a clicked checkbox item, so clicking the checked one unchecks it; clearing all
	 * and re-checking the source keeps exactly one checked.
	 */
	public void itemStateChanged(ItemEvent e) {
		for (int i = 0; i < Array.getLength(items); i++)
			mItems[i].setState(false);

		selectedIndex = Integer.valueOf(((CheckboxMenuItem) e.getSource())
				.getName());
		mItems[selectedIndex].setState(true);

		if (action != null)
			action.actionPerformed(new ActionEvent(this, 0, "XComboBox"));

		if (!drawTitle)
			bg.setText(items[selectedIndex]);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addActionListener(ActionListener listener) {
		action = listener;
	}

	/**
	 * Listeners go to the inner button, which covers most of the panel and receives the presses.
	 */
	public void addMouseListener(MouseListener listener) {
		bg.addMouseListener(listener);
	}

	/**
	 * True restores the title at once; false takes effect at the next selection change.
	 */
	public void drawTitle(boolean draw) {
		drawTitle = draw;
		if (drawTitle)
			bg.setText(title);
	}

}
