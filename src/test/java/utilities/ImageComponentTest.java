/*
 * Checks that ImageComponent, loaded from a URL, and JImageComponent, given an image, both take
 * the image's size as their preferred size. Both must paint the image from their own top-left
 * corner, even when placed away from the parent's origin.
 */
package utilities;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageComponentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Places the component away from its parent's origin, paints it, and checks that its own
	 * corner shows the image's corner.
	 */
	static void assertShowsImage(Component c, BufferedImage image) {
		Container parent = new Container();
		parent.add(c);
		// At (30, 40), painting in parent coordinates would shift the image, and the sampled
		// corners would no longer match the image's corners.
		c.setBounds(30, 40, 80, 60);
		assertEquals(new Dimension(80, 60), c.getPreferredSize());
		BufferedImage shown = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = shown.getGraphics();
		c.paint(g);
		g.dispose();
		assertEquals(image.getRGB(0, 0), shown.getRGB(0, 0));
		assertEquals(image.getRGB(79, 59), shown.getRGB(79, 59));
	}

	@Test
	public void componentsShowTheirImageFromTheirOwnCorner() throws Exception {
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 80, 60);
		g.setColor(Color.blue);
		// A 10 by 10 blue square in the far corner makes the bottom-right check differ from the
		// red fill, so a scaled or shifted image is caught.
		g.fillRect(70, 50, 10, 10);
		g.dispose();
		File png = folder.newFile("image.png");
		ImageIO.write(image, "png", png);

		assertShowsImage(new ImageComponent(png.toURI().toURL()), image);
		assertShowsImage(new JImageComponent(image), image);
	}
}
