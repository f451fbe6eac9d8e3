/*
 * Draws one sprite frame onto a blank mutable image and checks single pixels inside the frame and
 * below its anchor. It then unloads the sprite images and checks that the same draw leaves the
 * image blank, while the frame's size stays readable.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteSheetTest
{
	@Test
	public void drawsFromLoadedImagesOnly() throws Exception
	{
		GameScreen screen = Handset.fresh();
		SpriteSheet sprites = screen.sprites;
		// A new mutable image starts filled with white, so any pixel other than 0xffffffff was
		// drawn.
		Image image = Image.createImage(240, 320);
		int[] pixel = new int[1];

		// 373, the list box's bottom cap, hangs above its y, centred on its x.
		sprites.draw(image.getGraphics(), 373, 0, 120, 100);
		// The frame's height is 8, so this reads row 92, the top row of the frame.
		image.getRGB(pixel, 0, 1, 120, 100 - sprites.height(373, 0), 1, 1);
		assertNotEquals("drawn inside its rectangle", 0xffffffff, pixel[0]);
		image.getRGB(pixel, 0, 1, 120, 100, 1, 1);
		assertEquals("nothing below its anchor", 0xffffffff, pixel[0]);

		// This mask unloads the image that frame 373 is drawn from.
		screen.unloadSprites(0x4000000);
		Image blank = Image.createImage(240, 320);
		sprites.draw(blank.getGraphics(), 373, 0, 120, 100);
		// Row 99 is the frame's bottom row, so it would have been drawn if the image were still
		// loaded.
		blank.getRGB(pixel, 0, 1, 120, 99, 1, 1);
		assertEquals("unloaded: nothing drawn", 0xffffffff, pixel[0]);
		// Width and height can still be read after the unload.
		assertEquals(200, sprites.width(373, 0));
		assertEquals(8, sprites.height(373, 0));
	}
}
