/*
 * Stand-in for an advertising SDK's class, which is not rebuilt: it shows no ad and uses no
 * network. At the start it hands over to the MIDlet's own start, at the end it ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class VSERV_BCI_CLASS_000
{
	private RushMidlet midlet;

	public VSERV_BCI_CLASS_000(RushMidlet midlet)
	{
		this.midlet = midlet;
	}

	/**
	 * A blank screen stands where the ad would show, so that a screen is current before the
	 * game's canvas is shown.
	 */
	public void showAtStart()
	{
		Display.getDisplay(midlet).setCurrent(new Canvas()
		{
			protected void paint(Graphics g)
			{
			}
		});
		midlet.VSERV_BCI_orgApp_Start_000();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
