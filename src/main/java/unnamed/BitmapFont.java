package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font of glyph images indexed by the bytes that GameScreen.encode gives. Resource id holds the
 * metrics (byte line height, byte cell width, then one byte of width per glyph index); resource
 * id + 1 is the image, one cell per index in a single row.
 */
public final class BitmapFont
{
	/**
	 * Pixels between two glyphs.
	 */
	public int spacing;
	public int lineHeight;

	private int cellWidth;
	private byte[] widths;
	private Image image;

	/**
	 * Returns null when either resource is missing or short.
	 */
	public static final BitmapFont load(ResourceLoader resources, int id, int spacing)
	{
		try
		{
			DataInputStream data = new DataInputStream(resources.openStream(id));
			BitmapFont font = new BitmapFont();

			font.spacing = spacing;
			font.lineHeight = data.readUnsignedByte();
			font.cellWidth = data.readUnsignedByte();
			font.widths = new byte[128];
			data.readFully(font.widths);
			data.close();

			InputStream stream = resources.openStream(id + 1);
			font.image = Image.createImage(stream);
			stream.close();
			return font;
		}
		catch (Exception exception)
		{
			return null;
		}
	}

	/**
	 * Bytes outside the 128 glyph indexes have no width.
	 */
	public final int charWidth(byte c)
	{
		return c >= 0 ? widths[c] : 0;
	}

	/**
	 * Glyph widths plus the gaps between them, up to len bytes or the first -1.
	 */
	public final int width(byte[] data, int off, int len)
	{
		int width = 0;
		int count = 0;

		for (int i = off; i < off + len && data[i] != -1; i++, count++)
			width += charWidth(data[i]);

		return count > 1 ? width + (count - 1) * spacing : width;
	}

	/**
	 * anchor takes the Graphics bits HCENTER, VCENTER, LEFT, RIGHT, TOP and BOTTOM.
	 */
	public final void draw(Graphics graphics, byte[] data, int off, int len, int x, int y, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
			x -= width(data, off, len) >> 1;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= width(data, off, len);

		if ((anchor & Graphics.VCENTER) != 0)
			y -= lineHeight >> 1;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= lineHeight;

		for (int i = off; i < off + len && data[i] != -1; i++)
		{
			int width = charWidth(data[i]);

			if (width > 0)
				graphics.drawRegion(image, data[i] * cellWidth, 0, width, lineHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);

			x += width + spacing;
		}
	}
}
