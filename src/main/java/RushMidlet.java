/*
 * Creates the record manager, display and game canvas, plays one looping MIDI track, and saves the
 * score table when the MIDlet is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class RushMidlet extends MIDlet
{
	RecordManager records;
	private Display display;
	private RaceCanvas canvas;
	//Sound
	private Player player;
	public void VSERV_BCI_orgApp_Start_001() {}
	public void pauseApp()
	{
	}
	public void destroyApp(boolean unconditional)
	{
		//save all data here
		canvas.visible = false;
		// Exceptions from saving are swallowed so that shutdown continues.
		try
		{
			 records.save();
		}
		catch (Exception ex)
		{
		}
	}
	///////Sound//////////
	public final void stopMusic()
	{
		try
		{
			if (player != null)
			{
				player.stop();
				player.deallocate();
				player.close();
				player = null;
			}
		} catch (Exception ex){}
	}
	////Media//////
	final void playMusic(int no)
	{
		try
		{
			// stopMusic first releases any previous player, so only one track plays at a time.
			stopMusic();
			try
			{
				if (player != null)
				{
					player.stop();
					player.close();
					player = null;
				}
				 
				player =Manager.createPlayer(this.getClass().getResourceAsStream("/ingame.mid"), "audio/midi");
				// A loop count of -1 repeats the track until it is stopped. realize must come
				// before getControl can return the volume control.
				player.setLoopCount(-1);
				player.realize();
				VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
			    vc.setLevel(60);
				player.start();
			}
			catch (Exception e)
			{
				System.out.println("\u00bb\u00e7\u00bf\u00ee\u00b5\u00e5 \u00bf\u00c0\u00b7\u00f9  e = " + e);
			}
			player.start(); 
		} catch (Exception ex){}
	}
	public void VSERV_BCI_orgApp_Start_000()
	{
		
		
		// Opens the store holding the score table that RecordManager reads and writes.
		records = new RecordManager("survivalModeRecords");
		
		display = Display.getDisplay(this);
		
		//Create Canvas Object;
		canvas = new RaceCanvas(this);
		//set as current
		display.setCurrent(canvas);
		
		System.gc();
	}
	
	protected void startApp() {
		new VSERV_BCI_CLASS_000(this).showAtStart();
	}
	
}
