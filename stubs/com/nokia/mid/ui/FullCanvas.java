/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. Not the real class:
 * a Canvas that turns on full-screen mode, which is all RaceCanvas takes from it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
