import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

public class ImageUtilities
{
	// Load the image at the URL and return it drawn into a BufferedImage of its own size
	public static BufferedImage getBufferedImage(URL imageURL, Component c)
	{
		Image image = Toolkit.getDefaultToolkit().getImage(imageURL);
		
		// wait until the image has loaded
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForAll();
		}
		catch (InterruptedException e)
		{
			
		}
		// an image that could not be loaded or decoded has no size to draw into
		if (tracker.isErrorAny())
		{
			throw new IllegalArgumentException("cannot load image " + imageURL);
		}
		
		// The wait above makes the size known; getWidth and getHeight can give -1 before then.
		// TYPE_INT_RGB has no alpha, so transparent pixels come out black.
		BufferedImage buffered = new BufferedImage(image.getWidth(c), image.getHeight(c),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = buffered.createGraphics();
		g2d.drawImage(image, 0, 0, c);
		g2d.dispose();
		return buffered;
	}
}
