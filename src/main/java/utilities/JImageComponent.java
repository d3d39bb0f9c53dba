/*
 * Shows one image at its natural size as a Swing component. setImage registers the image with a
 * MediaTracker, and init waits for loading to finish and stores its width and height, which the
 * preferred, minimum and maximum sizes all return.
 */
package utilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JComponent;

public class JImageComponent extends JComponent
{
	private Image image;
	private Dimension size;
	private MediaTracker tracker = new MediaTracker(this);

	public JImageComponent(Image i)
	{
		setImage(i);
	}

	public JImageComponent(URL i)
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
		// An interrupt is swallowed, so an image that has not finished loading reports -1 for its
		// width and height.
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
