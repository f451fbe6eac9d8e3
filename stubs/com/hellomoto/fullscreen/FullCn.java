package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the handset vendor's full-screen canvas, which is not served anywhere: a MIDP 2.0
 * Canvas that switches itself to full-screen mode, nothing more.
 */
public abstract class FullCn extends Canvas
{
	public FullCn()
	{
		setFullScreenMode(true);
	}
}
