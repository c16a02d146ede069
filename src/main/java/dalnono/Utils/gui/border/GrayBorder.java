/*
 * A Swing border that draws one-pixel gray lines on any mix of the four sides, chosen by a bitmask
 * given once at construction. Each selected side gets a one-pixel inset with a line drawn in that
 * space, and unselected sides get neither.
 */
package dalnono.Utils.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * This class provides gray borders.
 * 
 */
public class GrayBorder implements Border
{
	public final static Color borderColor = new Color(153,153,153);
	
	/**
	 * Each side has its own bit so sides combine by OR. For example, TOP|BOTTOM is 3 and gives
	 * insets of 1,0,1,0.
	 */
	public final static int PAINT_TOP_MASK = 1;
	public final static int PAINT_BOTTOM_MASK = 1<<1;
	public final static int PAINT_LEFT_MASK = 1<<2;
	public final static int PAINT_RIGHT_MASK = 1<<3;
	
	private int paintType;
	
	/**
	 * Constructor
	 * 
	 * @param paintType An OR of PAINT_*_MASK 
	 */
	public GrayBorder(int paintType)
	{
		this.paintType = paintType;
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		return new Insets(
				((paintType&PAINT_TOP_MASK)==PAINT_TOP_MASK)?1:0, 
				((paintType&PAINT_LEFT_MASK)==PAINT_LEFT_MASK)?1:0, 
				((paintType&PAINT_BOTTOM_MASK)==PAINT_BOTTOM_MASK)?1:0, 
				((paintType&PAINT_RIGHT_MASK)==PAINT_RIGHT_MASK)?1:0);
	}

	@Override
	public boolean isBorderOpaque()
	{	
		// Returning false tells Swing not to count on the border to fill its whole area.
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(borderColor);
		// Lines start at x and y (e.g. inside an InsetsBorder) and fill the one-pixel insets.
		if((paintType&PAINT_TOP_MASK)==PAINT_TOP_MASK)
			g.drawLine(x, y, x+width, y);
		if((paintType&PAINT_LEFT_MASK)==PAINT_LEFT_MASK)
			g.drawLine(x, y, x, y+height-1);
		if((paintType&PAINT_BOTTOM_MASK)==PAINT_BOTTOM_MASK)
			g.drawLine(x, y+height-1, x+width, y+height-1);
		if((paintType&PAINT_RIGHT_MASK)==PAINT_RIGHT_MASK)
			g.drawLine(x+width-1, y, x+width-1, y+height-1);
	}
}
