package dalnono.Utils.gui;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sun.awt.image.IntegerComponentRaster;

/**
 * Paint class for creating a Paint which applies a various levels of transparency
 * along the x-coordinates provided, based on a separate Paint.
 * More specifically, the coloring of this Paint is the Parent Paint's color for any coordinates, and
 * the transparency is interpolated between the various transparency levels of the transparency bounds.
 * Beyond the outermost transparency bounds, the transparency of the CLOSEST transparency bound is used.
 * 
 * The <code>ColorModel</code> must be <code>RGB</code>
 * to properly adjust transparency, which is represented in the <code>alpha</code>
 * component, regardless of whether or not color data is available.
 * The <code>WritableRaster</code> is obtained from the
 * <code>ColorModel.</code>
 */
public class TransparencyGradientPaint implements Paint {
    /**
     * The colors come from this paint. Only alpha is changed.
     */
    final Paint parentPaint;
    /**
     * Kept sorted by ascending x, with no duplicates. alphaVals holds the alpha for each x at the
     * same index.
     */
    final ArrayList <Integer> xVals = new ArrayList<Integer>();
    final ArrayList <Double> alphaVals = new ArrayList<Double>();

    
    /**
     * Constructs a linear gradient starts at x1 with a transparency of alpha1 and 
     * ends at x2 with a transparency of alpha2
     * @param parentPaint the parent Paint which the original boundary is based off of
     * @param x1 x-coordinate of the first transparency boundary
     * @param alpha1 corresponding transparency of first boundary (must be nonnegative)
     * @param x2 x-coordinate of the second transparency boundary (must be different from x1)
     * @param alpha2 corresponding transparency of second boundary (must be nonnegative)
     */
    public TransparencyGradientPaint(Paint parentPaint, int x1, double alpha1, int x2, double alpha2) {
		// Two distinct x values make sure there are at least two bounds, which the interpolation
		// needs.
		if(x1 == x2) {
			throw new IllegalArgumentException("x1 must be different from x2.");
		}
    	this.parentPaint = parentPaint;
    	addTransparencyBound(x1, alpha1);
    	addTransparencyBound(x2, alpha2);
	}
    
    /**
     * Add a transparency bound at xVal, with transparency of alphaVal.
     * @param xVal x-coordinate of the transparency bound
     * @param alphaVal transparency at the bound
     */
    public void addTransparencyBound(int xVal, double alphaVal) {
    	// finds proper place in ArrayList of xVals and adds both
    	// at same index in their respective ArrayList
    	int i;
    	for(i = 0; i < xVals.size(); i++) {
    		// The first x at least as large marks where to insert. An equal x replaces the alpha
    		// instead of adding a duplicate.
    		if(xVal <= xVals.get(i)) {
    			if(xVal == xVals.get(i)) {
    				alphaVals.set(i, alphaVal);
    			} else {
    				xVals.add(i, xVal);
    				alphaVals.add(i, alphaVal);
    			}
    			return;
    		}
    	}
		// The largest x so far goes at the end.
		xVals.add(xVal);
		alphaVals.add(alphaVal);
    }
    
    /**
     * Returns the transparency mode for this <code>Paint</code>.
     *
     * @return the transparency mode for this <code>Paint</code> as an
     * integer value.
     * @see Transparency
     */
    public int getTransparency() {
	return Transparency.TRANSLUCENT;
    }

    /**
     * Creates and returns a <code>PaintContext</code> used to
     * generate the color pattern, except for transparency.
     * This method is called by the <code>Graphics2D</code>
     * <code>setPaint</code> method.
     * The <code>xform</code> parameter specifies a
     * linear mapping from the user space in which the
     * parameters were specified to device space.
     * <code>deviceBounds</code> is the rectangle that covers
     * the device space bounds where the gradient will be used.
     * This method expects <code>deviceBounds</code> to bound the area
     * that will be painted.  Otherwise some unexpected rendering may occur.
     * For this reason, <code>deviceBounds</code> should not be null,
     * although <code>RenderContext</code> is allowed to be null.
     * <code>userBounds</code> is a rectangle in user space
     * that specifies the bounds of the area to be painted.
     * If an <code>AffineTransform</code> is needed for the <code>Paint</code>,
     * it can be specified by <code>hints</code>.  For example,
     * an <code>AffineTransform</code> object contained in
     * <code>hints</code> with the key
     * <code>KEY_TRANSFORM</code> will be applied to the
     * <code>Paint</code> after the <code>xform</code> parameter is applied.
     * See {@link ColorModel#getRGBdefault}
     * for the <code>ColorModel</code> used by Java&trade; 2D.
     * A <code>PaintContext</code> is returned that generates the color
     * pattern in that <code>ColorModel</code> or in a
     * <code>ColorModel</code> that provides equal or better 
     * color, alpha, and bit precision.
     * @param cm the preferred ColorModel for which the <code>Raster</code>
     * data can be generated.  <code>ColorModel</code> is 
     * the <code>ColorModel</code> of the destination. The returned
     * <code>PaintContext</code> may provide a better
     * <code>ColorModel</code>, but not a poorer one. 
     * In particular, the returned <code>PaintContext's</code> 
     * <code>ColorModel</code> is not required to reflect the 
     * <code>hints</code>. A value of <code>null</code> for
     * <code>cm</code> is valid and will always result in a
     * <code>PaintContext</code> for which the 
     * <code>getColorModel</code>
     * will return a <code>ColorModel</code> that can be used to 
     * generate the color pattern as efficiently as possible.
     * @param deviceBounds the device space bounding box
     * of the graphics primitive being rendered
     * @param userBounds the user space bounding box
     * of the graphics primitive being rendered
     * @param xform the <code>AffineTransform</code> from user
     * space into device space
     * @param hints the hint that the context object uses to choose 
     *        between rendering alternatives
     * @return the <code>PaintContext</code> for
     * generating color patterns.
     * @see PaintContext
     * @see ColorModel
     * @see Rectangle
     * @see Rectangle2D
     * @see AffineTransform
     * @see RenderingHints
     */
    public PaintContext createContext(ColorModel cm,
        Rectangle deviceBounds,
        Rectangle2D userBounds,
        AffineTransform xform,
        RenderingHints hints) {
    	// transform the bounds into device space without altering the stored user space bounds
    	List<Integer> deviceXVals = new ArrayList<Integer>();
    	for(int i = 0; i < xVals.size(); i++) {
    		// Only the x coordinate is moved into device space, with y fixed at 0. Under a
    		// rotation or shear the gradient still varies only along the device x axis.
    		deviceXVals.add((int) Math.round(xform.transform(new Point(xVals.get(i), 0), null).getX()));
    	}
    	// A mirrored x axis reverses the order, but the context needs the x values ascending.
    	List<Double> deviceAlphaVals = new ArrayList<Double>(alphaVals);
    	if(deviceXVals.get(0) > deviceXVals.get(deviceXVals.size() - 1)) {
    		Collections.reverse(deviceXVals);
    		Collections.reverse(deviceAlphaVals);
    	}
    	return new TransparencyPaintContext(parentPaint.createContext(cm, deviceBounds, userBounds, xform, hints), deviceXVals, deviceAlphaVals);
    }

    /**
     * Our own specific implementation of PaintContext to calculate
     * the various transparencies based on the values provided.
     */
    private static class TransparencyPaintContext implements PaintContext{
    	private final PaintContext parentPaintContext;
    	private final int[] xVals;
	    private final double[] alphaVals;
	    
	    /**
	     * Copied to arrays so later addTransparencyBound calls don't change a context that already
	     * exists.
	     */
	    public TransparencyPaintContext(PaintContext parentPaintContext, List<Integer> xValsList, List<Double> alphaValsList) {
	    	this.parentPaintContext = parentPaintContext;
	    	xVals = new int[xValsList.size()];
	    	for(int i = 0; i < xValsList.size(); i++) {
	    		xVals[i] = xValsList.get(i);
	    	}
	    	alphaVals = new double[xValsList.size()];
	    	for(int i = 0; i < alphaValsList.size(); i++) {
	    		alphaVals[i] = alphaValsList.get(i);
	    	}
	    }

		@Override
		public void dispose() { parentPaintContext.dispose();}

		/**
		 * Always the default ARGB model, whatever the cm passed in. The parent raster is read
		 * through getPixel as RGB or RGBA components.
		 */
		@Override public ColorModel getColorModel() { return ColorModel.getRGBdefault(); }

		@Override
		public Raster getRaster(int areaX, int areaY, int w, int h) {
			Raster parentRaster = parentPaintContext.getRaster(areaX, areaY, w, h);
		    WritableRaster writable = getColorModel().createCompatibleWritableRaster(w, h);
		    // Relies on the internal sun.awt class, which gives direct int access to packed ARGB
		    // pixels in row-major order with width w.
		    IntegerComponentRaster icr = (IntegerComponentRaster) writable;
		    int[] array = icr.getDataStorage();
		    // A parent model without alpha (e.g. a gradient between opaque colors) fills only three
		    // bands, so the fourth keeps its opaque start value.
		    int[] pixel = {0, 0, 0, 255};
		    for (int x = 0; x < w; x++) {
		        for (int y = 0; y < h; y++) {
		            pixel = parentRaster.getPixel(x, y, pixel);
		            // Pixels are written at index y * w + x. This depends on the new raster having
		            // a scanline stride of w.
		            array[y * w + x] = getColor(pixel, areaX + x, areaY + y);
		        }
		    }
		    return writable;
		}
		
		private int getColor(int[] pixel, int globalX, int globalY) {
			int alpha = pixel[3];
			double alphaMask;
			// At or left of the first bound, the first alpha is used. Right of the last bound, the
			// last alpha is used.
			if (globalX <= xVals[0]) {
				alphaMask = alphaVals[0];
			} else if (globalX <= xVals[xVals.length - 1]) {
				int nextX = 0, prevX = 0;
				double nextAlpha, prevAlpha = nextAlpha = 0;
		    	for(int i = 0; i < xVals.length; i++) {
		    		// Finds the segment with prevX < globalX <= nextX. The range check above
		    		// ensures a match before i + 1 goes out of range.
		    		if(globalX > xVals[i] && globalX <= xVals[i+1]) {
		    			prevX = xVals[i];
		    			nextX = xVals[i+1];
		    			prevAlpha = alphaVals[i];
		    			nextAlpha = alphaVals[i+1];
		    			break;
		    		}
		    	}
		    	double pos = ((double)(globalX - prevX))/(nextX - prevX);
		    	// Linear blend between the two bounds. For example, bounds (0, 0.0) and (100, 1.0)
		    	// give pos 0.25 and a mask of 0.25 at x = 25.
		    	alphaMask = (1 - pos)*prevAlpha + pos*nextAlpha;
			} else {
				alphaMask =  alphaVals[alphaVals.length - 1];
			}
			double pixelAlpha = (double)alpha/(double)255;
			// The mask scales the parent's own alpha. For example, a mask of 0.5 on alpha 200
			// gives 100. The cast to int truncates before the rounding.
			alpha = Math.round((int) (alphaMask * pixelAlpha * 255));
		    // Packs the result as ARGB, matching the default color model.
		    return (alpha & 0xFF) << 24 |
		           (pixel[0] & 0xFF) << 16 |
		           (pixel[1] & 0xFF) <<  8 |
		           (pixel[2] & 0xFF) <<  0;
		}
    }
}
