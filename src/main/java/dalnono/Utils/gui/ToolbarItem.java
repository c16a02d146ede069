package dalnono.Utils.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * ToolbarItems - Nice icons for a Toolbar
 */
public class ToolbarItem extends JLabel implements MouseListener {

	private static final long serialVersionUID = 1L;

	private Icon normalIcon;
	private Icon pressedIcon;
    private ActionListener action;
    
/** Initialize this ToolbarItem with a graphic and create a transparent darker version as the "Pressed" version. 
 * 
 * @param icon ImageIcon to be shown on this button
 */
    public ToolbarItem(ImageIcon icon) {
    	super();
    	// A null ImageIcon gives a null pressed icon instead of failing in darkerImage.
    	init(icon, (icon!= null)? new ImageIcon(ImageUtils.darkerImage(icon.getImage())): null);
    }

    /** Initialize this ToolbarItem with a graphic and create a transparent darker version as the "Pressed" version. 
     * 
     * @param icon Image to be shown on this button
     */
    public ToolbarItem(Image icon) {
    	super();
    	// Unlike the ImageIcon constructor, this one passes the Image to darkerImage without a
    	// null check.
    	init(new ImageIcon(icon), new ImageIcon(ImageUtils.darkerImage(icon)));
    }
    
/** Initialize this ToolbarItem with the given Icon and darker "Pressed" icon
     * 
     * @param icon Image to be shown on this button
     * @param pressed Image to be shown while this button is pressed
     */
    private void init(Icon icon, Icon pressed) {
    	normalIcon = icon;
    	pressedIcon = pressed;
        // The label listens to its own mouse events to swap icons and fire the action.
        addMouseListener(this);
        setPreferredSize(new Dimension(30, 30));
        setVerticalAlignment(JLabel.BOTTOM);
        setIcon(normalIcon);
    }
    
    /** Set the action (click of the button) of this ToolbarItem
     * 
     * @param listener ActionEvent listener to call methods 
     */
    public void addActionListener(ActionListener listener) {
    	// Replaces, not adds. Only one listener is kept, and null turns clicks off.
    	action = listener;
    }
    
    /**
     * Overridden so that later icon changes also become the icon shown on release. JLabel's
     * constructor may call this before the fields are set.
     */
    public void setIcon(Icon icon) {
    	normalIcon = icon;
        super.setIcon(normalIcon);
    }
    
    public void setPressedIcon(Icon icon) {
    	pressedIcon = icon;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if(this.isEnabled()) {
            // Swaps to pressedIcon only while enabled. If pressedIcon is null, the label shows no
            // icon until release.
            super.setIcon(pressedIcon);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if(this.isEnabled()) {
            super.setIcon(normalIcon);
            // A release counts as a click only inside the label's bounds, so dragging off the
            // button and releasing cancels it.
            if(contains(e.getPoint()) // within the label
            		&& action != null) { 
                action.actionPerformed(new ActionEvent(this, 0, "Clicked"));
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }
}
