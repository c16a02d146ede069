package dalnono.Utils.gui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * This border adds new insets, so components get space around. It can be used
 * to create some space between neighbored components.
 */
public class InsetsBorder implements Border
{
	private final Insets insets;
	private final Border innerBorder;
	
	/**
	 * Constructor
	 * 
	 * @param insets The insets
	 * @param innerBorder An optional non-spacing inner border
	 */
	public InsetsBorder(Insets insets, Border innerBorder)
	{
		this.insets = insets;
		this.innerBorder = innerBorder;
	}
	
	/**
	 * Constructor
	 * 
	 * @param insets The insets
	 */
	public InsetsBorder(Insets insets)
	{
		this(insets, null);
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		// With an inner border the insets add per side, e.g. outer top 5 plus inner top 1 gives 6.
		if(innerBorder != null)
		{
			Insets innerInsets = innerBorder.getBorderInsets(c);
			return new Insets(
					insets.top + innerInsets.top, 
					insets.left + innerInsets.left, 
					insets.bottom + innerInsets.bottom, 
					insets.right + innerInsets.right);
		}
		else
			return insets;
	}

	@Override
	public boolean isBorderOpaque()
	{
		return innerBorder!=null?innerBorder.isBorderOpaque():true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
		int height)
	{
		// The inner border is painted inside the spacing, in a rectangle shrunk by the outer
		// insets on every side.
		if(innerBorder != null)
			innerBorder.paintBorder(c, g, x+insets.left, y+insets.top, 
					width-insets.right-insets.left, height-insets.top-insets.bottom);
	}

}
