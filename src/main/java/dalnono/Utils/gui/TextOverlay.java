package dalnono.Utils.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * TextOverlay
 * 
 * Creates a borderless window to display a text overlay.
 * Depending on the constructor used, the overlay can have a designated location
 * or be placed in the center of the main display.
 */
public final class TextOverlay extends JWindow{

    private final String text; //the String (multi-line) to display
    private int locationX;
    private int locationY;
    private int fontSize; //the point size of the font
    private int lineHeight; //the height of a line of text (based on font size)
    private int lineMargin; //the amount of space between the edges of the borders and the text
    private double animationDouble = 1; //progress of the appearing animation: 0 = not started (animate when shown), 1 = fully shown
    
    /** Initialize the overlay at a position with opacity and possible translucent text, with possible animation.
     * @param msg the text to display (can be multi-lined)
     * @param x the x-coordinate of the location 
     * @param y the y-coordinate of the location 
     * @param opacity opacity from 0-255
     * @param textTranslucient text will be translucient if true
     * @param animation the overlay will animate when made "visible" if true
     * @param fSize the point size of the font
     */
    public TextOverlay(String msg, int x, int y, int opacity, boolean textTranslucient, boolean animation, int fSize){
    	text = msg;
    	locationX = x;
    	locationY = y;
    	// Font sizes below 12 are raised to 12. That keeps the shadow offset sqrt(fontSize/12) at
    	// 1 or more.
    	fontSize = (fSize >= 12)? fSize: 12; //font size of 12 default or larger
        // Swing client property turning off dragging the window by its background on the Mac look
        // and feel. Other platforms ignore it.
        getRootPane().putClientProperty("apple.awt.draggableWindowBackground", Boolean.FALSE);   	
        // A fully transparent background lets the rounded corners painted by the panel show the
        // desktop behind them.
        setBackground(new Color(0,0,0,0));
        if(animation) animationDouble = 0;  //start the animation from 0 when shown
        // This must run after fontSize and text are set, because it measures the text in that
        // font. It also fills lineHeight and lineMargin before the first paint.
        setSizeAndLocation();
        
        JPanel panel = new JPanel() {
        	@Override public void paintComponent(Graphics g) {
        		Graphics2D g2D = (Graphics2D) g;
        		
                int width = getWidth();
                int height = getHeight();
                
                // Clears the previous frame so that a partly grown animation frame leaves no
                // traces.
                g.clearRect(0, 0, width, height);
                
                // Construct BufferedImage to serve as ShapedWindow graphics
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
                // Painting goes into a premultiplied ARGB image first, so the translucent layers
                // blend there and are then drawn to the panel in one call.
                Graphics2D ig = image.createGraphics();
                ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // paint Graphics2D to the BufferedImage
                paintTextOverlay(ig, text, 0, 0, width, height, opacity, textTranslucient,
                		animationDouble, fontSize, lineHeight, lineMargin, (float) Math.sqrt(fontSize/12.0));
                
                // Draw the BufferedImage to the panel
                g2D.drawImage(image, 0, 0, this);
    		}
    	};    	
    	
    	setContentPane(panel);
       	setAlwaysOnTop(true);

    }

    /** Initialize the overlay at a position with animation options.
     * @param msg the text to display (can be multi-lined)
     * @param x the x-coordinate of the center of the overlay
     * @param y the y-coordinate of the center of the overlay
     * @param animation the overlay will animate when made "visible" if true
     */
    public TextOverlay(String msg, int x, int y, boolean animation){
    	// Defaults: opacity 150, opaque text and 12 pt.
    	this(msg, x, y, 150, false, animation, 12);
    }
 
    /** Initialize the overlay in the center of the display at a position with opacity
     * and possible translucient text, with possible animation.
     * @param msg the text to display (can be multi-lined)
     * @param opacity opacity form 0-255
     * @param textTranslucient text will be translucient if true
     * @param animation the overlay will animate when made "visible" if true
     * @param fSize the point size of the font
     */
    public TextOverlay(String msg, int opacity, boolean textTranslucient, boolean animation, int fSize){
    	// The center of the default screen, which the main constructor then uses as the window's
    	// center.
    	this(msg,Toolkit.getDefaultToolkit().getScreenSize().width/2,
    			Toolkit.getDefaultToolkit().getScreenSize().height/2, opacity, textTranslucient, 
    			animation, fSize);
    }
    
    /** Initialize the overlay in the center of the display
     * @param msg the text to display (can be multi-lined)
     * @param fSize the point size of the font
     */
    public TextOverlay(String msg, int fSize){
    	// Centered, opacity 150, opaque text and no animation.
    	this(msg,150, false, false, fSize);
    }
    
    /** Initialize the overlay in the center of the display
     * @param msg the text to display (can be multi-lined)
     */
    public TextOverlay(String msg){
    	this(msg, 12);
    }
    
    /** Helper method to calculate line height, line margin and the width and height of the window,
     * and to center the window at the stored location.
     */
    private void setSizeAndLocation(){
    	// The line height is the bold font's ascent. For example, an ascent of 12 gives lineMargin
    	// = (int)(5/sqrt(12)*sqrt(12)) = 5, and an ascent of 48 gives (int)(1.443*6.93) = 10.
    	lineHeight = getFontMetrics(new Font("default", Font.BOLD, fontSize)).getAscent();
		lineMargin = (int) ((5 / Math.sqrt(12)) * Math.sqrt(lineHeight));
		int width = 0;
		// The height starts with the descent of the last line plus 3 px of padding. Empty text
		// gives width 0 and only this height.
		int height = getFontMetrics(new Font("default", Font.BOLD, fontSize)).getDescent() + 3;
		BufferedReader r = new BufferedReader(new StringReader(text));
		try {
			String line;
			while((line = r.readLine()) != null) {
				// calculate width and height of frame based on font size and number of lines
				// width = largest of line widths
				// height = line height plus margin for each line
				int thisWidth = getFontMetrics(new Font("default", Font.BOLD, fontSize)).stringWidth(line) + 10 + 2*lineMargin;
				width = (width < thisWidth)? thisWidth: width;
				// Each line adds its height plus one margin. For example, 2 lines with lineHeight
				// 12 and margin 5 add 34.
				height += lineHeight + lineMargin;
			}
		} catch (IOException e) {
		} finally {
			try {
				r.close();
			} catch (IOException ex) {}
		}
    	setSize(width, height); // set size of frame
    	// x and y are the window's center, not its corner. Integer halving can put the window 1 px
    	// off center.
    	setLocation(locationX - width/2, locationY - height/2); // set location of center of frame at x, y
    }
    
    /** Set the font size for this window and adjust size and location accordingly
     * @param fSize the point size of the font
     */
    public void setFontSize(int fSize){
    	fontSize = (fSize >= 12)? fSize: 12;
    	// Recomputes the center from the current bounds, so the resize keeps the window where it
    	// was even if it was moved after construction.
    	locationX = this.getX() + this.getWidth()/2;  //keep center of window at the center of the previous window
    	locationY = this.getY() + this.getHeight()/2;
    	setSizeAndLocation();
    	repaint();
    }
    
    /** Returns this overlay's point size
     * @return the point size of the font
     */
    public int getFontSize(){
    	return fontSize;
    }
    
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The animation runs only for windows built with animation = true, and only once. When it
		// ends, animationDouble stays at 1, so later calls to show the window do not animate
		// again.
		if (animationDouble ==  0) { // animate
			new Thread(new Runnable() {
				@Override public void run() {
					// The size grows 0.025 per step with a 5 ms sleep, about 40 steps or roughly
					// 0.2 s. The final assignment snaps the value to exactly 1, because the text
					// is drawn only when animationDouble == 1.
					while(animationDouble < .975) {
						animationDouble += 0.025;
						// Runs off the event thread. repaint() only queues a paint, and
						// animationDouble is read by paintComponent on the event thread.
						repaint();
						try {
			                Thread.sleep(5);
			            } catch(InterruptedException ex) {
			            }						
					}
					animationDouble = 1;
					repaint();
				}
			}).start();
		}
		if (!visible) { // if not visible, release the window
			// Hiding disposes the window's native resources. Showing it again brings up a new
			// peer.
			dispose();
		}
	}
    
    
    /** Static Paint Method of Text overlay. Drawn in the Graphics2D with given x-y coordinates for the top left corner.
     * @param ig the Graphics2D to which the method will draw
     * @param text the String (newline characters may be used for multiple lines) to display
     * @param x The x-coordinate of the top left corner
     * @param y The y-coordinate of the top left corner 
     * @param width the width of the text area
     * @param height the height of the text area
     * @param opacity an integer between 0 (transparent) and 255
     * @param textTranslucient if true, the text will be translucient, as will the frame
     * @param animationDouble value between 0 and 1 to linearly scal the size of the overlay
     * @param fontSize the point size of the font
     * @param lineHeight the height of a line of text
     * @param lineMargin the margin between the behind-text and the text
     * @param shadowOffset the offset for the shadow behind the text
     */
	private static void paintTextOverlay(Graphics2D ig, String text, 
    		int x, int y, int width, int height, 
    		int opacity, boolean textTranslucient, 
    		double animationDouble, int fontSize, int lineHeight, int lineMargin, float shadowOffset){
        // Paint an overlay tag background
        ig.setColor(new Color(255, 255, 255, (int) ((double) 2 / 15 * opacity))); // paint border
		// Shifts the origin by the unscaled half size, so the scaled rectangle grows out from the
		// center.
		x += (int)((1-animationDouble) * (width/2));
		y += (int) ((1-animationDouble) * (height/2));
		// The outer layer is white at 2/15 of the opacity. For example, opacity 150 gives alpha
		// 20, which is drawn as a thin light border.
		ig.fillRoundRect(x, y, (int) (animationDouble * width), (int) (animationDouble * height), 23, 23);
                
        // Paint a dark overlay tag with light stroke
        ig.setColor(new Color(0, 0, 0, opacity)); // paint interior
        // The dark interior is inset by 1 px with a smaller corner arc, so a 1 px band of the
        // outer layer is left as the stroke.
        ig.fillRoundRect(x + 1, y + 1, (int)(animationDouble * (width - 2)), (int) (animationDouble * (height - 2)), 20, 20);
        
        // paint text
        ig.setFont(new Font("default", Font.BOLD, fontSize));
        // Text is drawn only when the window is fully grown. The exact comparison relies on the
        // animation setting the value to exactly 1.
        if (animationDouble == 1) {
        	BufferedReader r = new BufferedReader(new StringReader(text));
        	try {
        		String line;
        		int i = 0;
        		while((line = r.readLine()) != null) {
            		// paint black-to-white behind text 
            		ig.setColor(new Color(0, 0, 0, (textTranslucient)? opacity: 255));
            		// A dark copy is drawn shadowOffset px higher as a shadow. It is opaque unless
            		// textTranslucient is set.
            		ig.drawString(line,
            				x + 5 + lineMargin,
            				2 + y + lineMargin / 2 + lineHeight + (i * (lineHeight + lineMargin)) - shadowOffset);            		
            		ig.setColor(new Color(255, 255, 255, (textTranslucient)? opacity: 255));
            		ig.drawString(line,
            				x + 5 + lineMargin,
            				2 + y + lineMargin / 2 + lineHeight + (i * (lineHeight + lineMargin)));
            		// The line index sets each line's vertical offset.
            		i++;
        		}
        	} catch (IOException e) {
        
        	}
        }
    }

    /** Static Paint Method of Text overlay. Drawn in the Graphics2D with given x-y coordinates for center.
     * @param ig the Graphics2D to which the method will draw
     * @param text the String (newline characters may be used for multiple lines) to display
     * @param centerX the x-coordinate of the center of the overlay
     * @param centerY the y-coordinate of the center of the overlay
     * @param opacity an integer between 0 (transparent) and 255
     * @param textTranslucient if true, the text will be translucient, as will the frame
     */
    public static void paintTextOverlay(Graphics2D ig, String text, int centerX, int centerY, int opacity, boolean textTranslucient){    	
    	// Uses fixed 12 pt metrics: a 20 px line pitch, 10 px padding on each side, and 3 px extra
    	// height. These match the constants passed below (lineHeight 12, margin 5, shadow 1).
    	int width = 0;
		int height = 3;
		BufferedReader r = new BufferedReader(new StringReader(text));
		try {
			String line;
			while((line = r.readLine()) != null) {
				// calculate width and height of frame based on font size and number of lines
				// width = largest of line widths
				// height = line height times number of lines
				int thisWidth = ig.getFontMetrics(new Font("default", Font.BOLD, 12)).stringWidth(line) + 20;
				width = (width < thisWidth)? thisWidth: width;
				height += 20;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The center is turned into a top-left corner. animationDouble 1.0 draws the overlay fully
		// grown, with its text.
		paintTextOverlay(ig, text, centerX - width/2, centerY - height/2, width, height, opacity, textTranslucient, 1.0, 12, 12, 5, 1.0f);
    }
    
    /** Static Paint Method of Text overlay. Drawn in the Graphics2D with given x-y coordinates for center.
     * @param ig the Graphics2D to which the method will draw
     * @param text the String (newline characters may be used for multiple lines) to display
     * @param centerX the x-coordinate of the center of the overlay
     * @param centerY the y-coordinate of the center of the overlay
     */
    public static void paintTextOverlay(Graphics2D ig, String text, int centerX, int centerY){
    	// Opacity 150 and opaque text.
    	paintTextOverlay(ig, text, centerX, centerY, 150, false);
    }
}
