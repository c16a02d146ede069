/*
 * Checks that ImageUtils loads icons by file name, gives an icon without image for a missing file,
 * and that darkerImage darkens colours but keeps alpha.
 */
package dalnono.Utils.gui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageUtilsTest {

	@Test
	public void loadsFromImagesFolderAndGivesEmptyIconForMissingFile() {
		assertEquals(16, ImageUtils.getImageIcon("AB16.png").getIconWidth());
		assertNull(ImageUtils.getImageIcon("no such image.png").getImage());
	}

	@Test
	public void darkerImageDarkensColoursAndKeepsAlpha() {
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0x80C86432);
		int darker = ((BufferedImage)ImageUtils.darkerImage(image)).getRGB(0, 0);
		assertEquals(0x80, darker >>> 24);
		for(int shift = 0; shift < 24; shift += 8) {
			// Shifts 0, 8 and 16 pick blue, green and red; alpha at shift 24 is checked above.
			assertTrue((darker >> shift & 0xFF) < (0xC86432 >> shift & 0xFF));
		}
	}
}
