/*
 * Shows one image at its natural size as an AWT component. setImage registers the image with a
 * MediaTracker, and init blocks until it has loaded and then records its width and height, which
 * getPreferredSize, getMinimumSize and getMaximumSize all return.
 */
package utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * This class provides a simple Component which displays
 * a single Image.
 */
public class ImageComponent extends Component
{
	private Image image;
	private Dimension size;
	private MediaTracker tracker = new MediaTracker(this);

	public ImageComponent(Image i)
	{
		setImage(i);
	}

	public ImageComponent(URL i)
	{
		setImage(i);
	}

	public void setImage(URL i)
	{
		setImage(Toolkit.getDefaultToolkit().getImage(i));
	}

	public void setImage(Image i)
	{
		image = i;
		tracker.addImage(image, 1);
		init();
		repaint();
	}
	
	public void init()
	{
		// An interrupt is ignored, so the size may be read while the image is still loading, when
		// getWidth and getHeight return -1.
		try { tracker.waitForAll(); }
		catch (InterruptedException ignore) {}
		size = new Dimension(image.getWidth(this), image.getHeight(this));
	}

	public void addNotify()
	{
		super.addNotify();
		init();
	}

	public void paint(Graphics g)
	{
		g.drawImage(image, 0, 0, this);
	}

	public Dimension getPreferredSize()
	{
		init();
		return size;
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}
