package dalnono.Utils.gui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Loads the application's images and derives variants of them.
 */
public class ImageUtils {
	/**
	 * Brightness factor of {@link #darkerImage(Image)}.
	 */
	private static final float DARKER = 0.6f;

	/**
	 * Loads an image found by {@link ResourceManager}. Used from static initialisers, so it never
	 * throws.
	 *
	 * @param fileName the image's file name
	 * @return the image, or an empty ImageIcon if the file does not exist
	 */
	public static ImageIcon getImageIcon(String fileName) {
		String path = ResourceManager.getResource(fileName);
		// A missing resource gives an empty ImageIcon rather than an exception. Its icon width and
		// height are -1.
		if(path == null || !new File(path).isFile()) {
			return new ImageIcon();
		}
		return new ImageIcon(path);
	}

	/**
	 * @param image a loaded image, or null
	 * @return a darker copy of the image keeping its transparency, the image itself if it has no
	 * size yet, or null for null
	 */
	public static Image darkerImage(Image image) {
		if(image == null) {
			return null;
		}
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// A size of -1 means the image has not finished loading. BufferedImage would throw for a
		// size that is not positive.
		if(width <= 0 || height <= 0) {
			return image;
		}
		// The ARGB copy has four bands, matching the four scale factors. A colour value of 200
		// becomes 120.
		BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		// The colour bands are scaled, the alpha band is kept.
		return new RescaleOp(new float[] {DARKER, DARKER, DARKER, 1f}, new float[4], null).filter(copy, null);
	}
}
