/*
 * A horizontal toolbar that places each added item or separator in the next column of a single
 * GridBagLayout row, using one shared constraints object whose gridx advances after each add. Its
 * preferred width starts at 0 and grows by 35 px per item and 10 px per separator, at a fixed
 * height of 35.
 */
package dalnono.Utils.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A Toolbar-Class for mainframe-toolbar
 * 
 */
public class XToolbar extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared constraints; GridBagLayout copies them on add, so changing gridx afterwards does not
	 * move components already added.
	 */
	private GridBagConstraints c;

	/**
	 * Constructor of the Class
	 */
	public XToolbar() {
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// 5 px gap on the left and 5 px below each component.
		c.insets = new Insets(0, 5, 5, 0);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;

		setOpaque(false);
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(0, 35));
	}

	/**
	 * Adds a new ToolbarItem to the Toolbar
	 * 
	 * @param item
	 *            the item
	 */
	public void addToolbarItem(ToolbarItem item) {
		add(item, c);
		c.gridx = c.gridx + 1;
		// For example, three items make the preferred width grow from 0 to 105.
		setPreferredSize(new Dimension(getPreferredSize().width + 35, 35));
	}

	/**
	 * Adds a new Separator to the Toolbar
	 */
	public void addSeparator() {
		c.insets = new Insets(0, 5, 5, 0);
		add(new Separator(), c);
		c.insets = new Insets(0, 5, 5, 0);
		c.gridx++;
		setPreferredSize(new Dimension(getPreferredSize().width + 10, 35));
	}

	/**
	 * A 5 px wide separator that paints a dotted vertical line.
	 */
	class Separator extends JPanel {

		public Separator() {
			setOpaque(false);
			setPreferredSize(new Dimension(5, 30));
		}

		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2D = (Graphics2D) g;
			int width = getWidth();
			int height = getHeight();

			BufferedImage image = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics2D ig = image.createGraphics();
			ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			ig.setColor(new Color(128, 128, 128));
			// Ten one-pixel dots at x = 2, y = 1, 4, …, 28, spaced 3 px apart to fit the 30 px
			// preferred height.
			for (int i = 0; i < 10; i++) {
				ig.drawLine(2, 3 * i + 1, 2, 3 * i + 1);
			}
			g2D.drawImage(image, 0, 0, this);
		}
	}

}
