// Replaces Nokia's UI API class of this name for this project (no registry serves that API):
// a Canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, where addCommand always throws, this stub accepts commands.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
