package dalnono.Utils.gui.border;

import dalnono.Utils.gui.TransparencyGradientPaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

public class SeparatorBorderBottom implements Border
{
	private final static Color borderColor = new Color(153,153,153);
	private final static Color borderColor2 = new Color(255,255,255);
	
	private final Insets insets;
	private final boolean fadeOut;
	
	/**
	 * Constructor
	 * 
	 * @param space The space between this border and component above
	 * @param fadeOut fade out the border at the left and right side?
	 */
	public SeparatorBorderBottom(int space, boolean fadeOut)
	{
		// Two pixels hold the two separator lines and space is added below them, e.g. space 3
		// gives a bottom inset of 5.
		insets = new Insets(0, 0, 2+space, 0);
		this.fadeOut = fadeOut;
	}
	
	/**
	 * Constructor
	 * 
	 * @param fadeOut fade out the border at the left and right side?
	 */
	public SeparatorBorderBottom(boolean fadeOut)
	{
		this(0, fadeOut);
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		return insets;
	}

	@Override
	public boolean isBorderOpaque()
	{
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		if(!fadeOut)
		{
			// The simpler method
		    g.setColor(borderColor);
		    // Dark line on the second-to-last row, light line on the last row, both inside the two
		    // reserved pixels.
		    g.drawLine(0,height-2,width,height-2);
		    g.setColor(borderColor2);
		    g.drawLine(0,height-1,width,height-1);
		}
		else
		{
			// The fancy method
		    Graphics2D g2d = (Graphics2D)g;
		    
		    // Each line gets its own paint because the base color differs.
		    TransparencyGradientPaint paint = new TransparencyGradientPaint(borderColor, 0,0,width,0);
		    // Both lines use the same 25 pixel bounds from each end, so their fading matches.
		    paint.addTransparencyBound(25,1.0);
		    paint.addTransparencyBound(width-25,1.0);
		    g2d.setPaint(paint);
		    g2d.fillRect(0,height-2,width,1);
		    paint = new TransparencyGradientPaint(borderColor2, 0,0,width,0);
		    paint.addTransparencyBound(25,1.0);
		    paint.addTransparencyBound(width-25,1.0);
		    g2d.setPaint(paint);
		    g2d.fillRect(0,height-1,width,1);
		}
	}

}
