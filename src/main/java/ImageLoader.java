import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Hands out the game's art by number; art number n is the resource "/n.png".
 */
public final class ImageLoader
{
	/**
	 * The art is kept as plain PNG resources, so there is nothing to open before loading.
	 */
	static void init()
	{
	}

	static Image load(int n) throws IOException
	{
		return Image.createImage("/" + n + ".png");
	}
}
