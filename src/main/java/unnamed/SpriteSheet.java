package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite frames cut from image resources. The MKS resource gives the id count, the record count,
 * then per record the sprite id, its frame count and per frame five shorts: image resource, x, y,
 * width, height. The MKY resource gives the record count, then per record the sprite id, its
 * frame count and per frame the anchor's x and y inside the frame.
 */
public final class SpriteSheet
{
	public static final int MKS = 1;
	public static final int MKY = 2;

	private short[][] frames;
	private short[][] anchors;
	/**
	 * Loaded images by resource id; null while not loaded.
	 */
	private Image[] images;

	public final boolean loadMks(ResourceLoader resources)
	{
		try
		{
			DataInputStream data = new DataInputStream(resources.openStream(MKS));
			frames = new short[data.readUnsignedShort()][];

			for (int records = data.readUnsignedShort(); records > 0; records--)
				frames[data.readUnsignedShort()] = readShorts(data, 5);

			data.close();
			return true;
		}
		catch (Exception exception)
		{
			return false;
		}
	}

	public final boolean loadMky(ResourceLoader resources)
	{
		try
		{
			DataInputStream data = new DataInputStream(resources.openStream(MKY));
			anchors = new short[frames.length][];

			for (int records = data.readUnsignedShort(); records > 0; records--)
				anchors[data.readUnsignedShort()] = readShorts(data, 2);

			data.close();
			return true;
		}
		catch (Exception exception)
		{
			return false;
		}
	}

	/**
	 * Frames without an anchor are drawn from their top left corner.
	 */
	public final void prepare(ResourceLoader resources)
	{
		images = new Image[ResourceTable.resourcePaths.length];

		if (anchors == null)
			anchors = new short[frames.length][];

		for (int id = 0; id < frames.length; id++)
		{
			if (frames[id] != null && anchors[id] == null)
				anchors[id] = new short[frames[id].length / 5 * 2];
		}
	}

	/**
	 * An absent resource loads nothing.
	 */
	public final void load(ResourceLoader resources, int resId)
	{
		try
		{
			if (images[resId] == null)
				images[resId] = Image.createImage(resources.openStream(resId));
		}
		catch (Exception exception)
		{
		}
	}

	public final void unload(ResourceLoader resources, int resId)
	{
		images[resId] = null;
	}

	/**
	 * x, y name the frame's anchor. Nothing is drawn while the frame's image is not loaded.
	 */
	public final void draw(Graphics graphics, int id, int frame, int x, int y)
	{
		final short[] rect = frames[id];
		final Image image = images[rect[frame * 5]];

		if (image != null)
			graphics.drawRegion(image, rect[frame * 5 + 1], rect[frame * 5 + 2], rect[frame * 5 + 3], rect[frame * 5 + 4], Sprite.TRANS_NONE,
					x - anchors[id][frame * 2], y - anchors[id][frame * 2 + 1], Graphics.TOP | Graphics.LEFT);
	}

	public final int width(int id, int frame)
	{
		return frames[id][frame * 5 + 3];
	}

	public final int height(int id, int frame)
	{
		return frames[id][frame * 5 + 4];
	}

	/**
	 * Reads a frame count byte, then that many groups of size shorts.
	 */
	private static short[] readShorts(DataInputStream data, int size) throws IOException
	{
		short[] values = new short[data.readUnsignedByte() * size];

		for (int i = 0; i < values.length; i++)
			values[i] = data.readShort();

		return values;
	}
}
