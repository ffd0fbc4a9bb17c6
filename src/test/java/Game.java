import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts RushMidlet in MicroEmulator's headless emulator as the README's start command does
 * (320x240, RMS in memory, one emulator a JVM), sends keys as the emulator does and reads the
 * game's fields.
 */
final class Game
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	private static Common emulator;
	final RushMidlet midlet;
	final RaceCanvas canvas;

	private Game(RushMidlet midlet) throws Exception
	{
		this.midlet = midlet;
		this.canvas = (RaceCanvas) field(midlet, "canvas");
	}

	static synchronized Common emulator() throws Exception
	{
		if (emulator == null)
		{
			Field f = Headless.class.getDeclaredField("emulator");
			f.setAccessible(true);
			emulator = (Common) f.get(new Headless());
			emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "320", "240", "RushMidlet")),
					new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		}
		return emulator;
	}

	/** A first start, on an empty record store. */
	static Game start() throws Exception
	{
		emulator().getRecordStoreManager().deleteStores();
		return restart();
	}

	/** A new start on the same record store; a MIDlet still running is destroyed first, as the emulator does. */
	static synchronized Game restart() throws Exception
	{
		emulator().initMIDlet(true);
		final Game game = new Game((RushMidlet) MIDletBridge.getCurrentMIDlet());
		game.waitFor("canvas shown", () -> Display.getDisplay(game.midlet).getCurrent() == game.canvas);
		return game;
	}

	/** Start, then the keys a user presses to reach the main menu, without sound. */
	static Game atMenu() throws Exception
	{
		Game game = start();
		game.waitFor("intro", () -> game.state() == 18);
		game.keys(RIGHT_SOFT, RIGHT_SOFT, '5');
		game.waitFor("menu", () -> game.state() == 3);
		return game;
	}

	/** From the menu: Play, then a single (0) or full (1) race; returns once the start lights are out. */
	void race(int entry) throws Exception
	{
		keys(FIRE);
		if (entry == 1)
			keys(DOWN);
		keys(FIRE);
		if (state() == 17)
			keys(FIRE);
		keys(FIRE);
		waitFor("race running", () -> (Boolean) get("raceRunning"));
	}

	/** Drives to the finish flag with the racers' distances set to behind (true) or far ahead. */
	void finish(boolean first) throws Exception
	{
		hold(UP);
		waitFor("top speed", () -> canvas.mickey.speed == 15);
		canvas.raceTime = 9900;
		for (int i = 0; i < canvas.racers.length; i++)
			canvas.racers[i].currentDistanceCovered = first ? 0 : 20000;
		waitFor("result", () -> canvas.resultState != 0);
		release(UP);
	}

	/** Presses and releases each key, and returns once the emulator has handled them and painted. */
	void keys(int... codes) throws Exception
	{
		for (int code : codes)
		{
			DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
			display.keyPressed(code);
			display.keyReleased(code);
		}
		settle();
	}

	void hold(int code) throws Exception
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		settle();
	}

	void release(int code) throws Exception
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		settle();
	}

	private void settle() throws Exception
	{
		if (MIDletBridge.getCurrentMIDlet() != midlet)
			return;
		final CountDownLatch done = new CountDownLatch(1);
		canvas.repaint();
		Display.getDisplay(midlet).callSerially(done::countDown);
		done.await(10, TimeUnit.SECONDS);
	}

	void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 90000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	int state() throws Exception
	{
		return ((Number) get("state")).intValue();
	}

	Object get(String name) throws Exception
	{
		return field(canvas, name);
	}

	void set(String name, Object value) throws Exception
	{
		Field f = find(canvas.getClass(), name);
		f.set(canvas, value);
	}

	static Object field(Object owner, String name) throws Exception
	{
		return find(owner.getClass(), name).get(owner);
	}

	private static Field find(Class type, String name) throws Exception
	{
		for (; type != null; type = type.getSuperclass())
			try
			{
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		throw new NoSuchFieldException(name);
	}
}
