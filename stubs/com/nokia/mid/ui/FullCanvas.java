/*
 * Stand-in for the Nokia UI API's full-screen canvas, which no registry serves: an abstract
 * MIDP Canvas that puts itself in full-screen mode, so that the game gets the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws IllegalStateException from addCommand and setCommandListener; this
 * stub keeps Canvas's working command methods.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
