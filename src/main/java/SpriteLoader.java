/*
 * Builds MIDP Images from packed sprite resources. Each resource holds a palette, a table of four
 * shorts per frame and one blob of frame data, and buildFrame splices one frame's bytes between
 * fixed byte blocks into an image. loadImages decodes the resource "pic" into images, which
 * getImage reads. loadCached decodes a fighter's resource into the static frameCache and then
 * fills that fighter's animation tables from the rest of the stream. Both methods set palette,
 * frameTable and rawPixels before calling buildFrame and drop rawPixels afterwards, so buildFrame
 * works only between those steps.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteLoader
{
	public Image images[];
	/**
	 * Shared across instances: a fighter id from 0 to 3 and a frame index below 70. Each slot is
	 * built once and then reused.
	 */
	public static Image frameCache[][] = new Image[4][70];

	public byte[] rawPixels;
	public byte palette[];
	/**
	 * Per frame: entries 0 and 1 are written into the image at offsets 16 and 20, entry 2 is the
	 * frame's start in rawPixels and entry 3 its stored byte count.
	 */
	public short frameTable[][];
	public static final byte pngHeader[];
	public static final byte idatHeader[];
	public static final byte iendChunk[];

	/**
	 * The three blocks are 29, 21 and 12 bytes long, and buildFrame's constants depend on these
	 * lengths.
	 */
	static
	{
		pngHeader = (new byte[]
			{
				-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 
				0, 13, 73, 72, 68, 82, 0, 0, 0, 22, 
				0, 0, 0, 49, 8, 3, 0, 0, 0
			});
		idatHeader = (new byte[]
			{
				0, 0, 0, 1, 116, 82, 78, 83, 0, 64, 
				-26, -40, 102, 0, 0, 0, 0, 73, 68, 65, 
				84
			});
		iendChunk = (new byte[]
			{
				0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 
				96, -126
			});
	}

	// Assembles a complete PNG from the shared header chunks, the palette and the frame's stored data
	public final Image buildFrame(int frameIndex)
		throws Exception
	{
		System.gc();
		short frameOffset = frameTable[frameIndex][2];
		short frameDataLen = frameTable[frameIndex][3];
		// 62 = 29 + 21 + 12 fixed bytes. Example: a 30-byte palette and a 100-byte frame give 192
		// bytes.
		byte buffer[] = new byte[62 + (frameDataLen + palette.length)];
		System.arraycopy(pngHeader, 0, buffer, 0, pngHeader.length);
		// The frame's first four stored bytes go between the first block and the palette; the rest
		// follow the middle block.
		System.arraycopy(rawPixels, frameOffset, buffer, pngHeader.length, 4);
		System.arraycopy(palette, 0, buffer, pngHeader.length + 4, palette.length);
		System.arraycopy(idatHeader, 0, buffer, pngHeader.length + 4 + palette.length, idatHeader.length);
		System.arraycopy(rawPixels, frameOffset + 4, buffer, (pngHeader.length + 4 + idatHeader.length) + palette.length, frameDataLen - 4);
		// 29 + 4 + palette + 21 + (length - 4) = 50 + length + palette, the end of the copied
		// frame data.
		System.arraycopy(iendChunk, 0, buffer, 50 + frameDataLen + palette.length, iendChunk.length);
		writeInt(buffer, 16, frameTable[frameIndex][0]);
		writeInt(buffer, 20, frameTable[frameIndex][1]);
		// This lands 13 bytes into the middle block (offset 46 + palette length) and holds the
		// frame's byte count minus 8.
		writeInt(buffer, (pngHeader.length + 4 + palette.length) + 13, frameDataLen - 8);
		return Image.createImage(buffer, 0, 62 + (frameDataLen + palette.length));
	}

	public final void loadImages()
	{
		try
		{
			System.gc();
			DataInputStream headerStream = new DataInputStream(WWF.midlet.getClass().getResourceAsStream("pic"));
			short frameCount = headerStream.readShort();
			palette = new byte[headerStream.readShort()];
			headerStream.readFully(palette);
			frameTable = new short[frameCount][4];
			for(int frame = 0; frame < frameCount; frame++)
			{
				for(int coord = 0; coord < 4; coord++)
					frameTable[frame][coord] = headerStream.readShort();

			}

			// Sized from the last table entry's start plus length, so the last frame must end the
			// blob.
			rawPixels = new byte[frameTable[frameCount - 1][2] + frameTable[frameCount - 1][3]];
			headerStream.readFully(rawPixels);
			images = new Image[frameCount];
			for(int frame = 0; frame < frameCount; frame++)
				images[frame] = buildFrame(frame);

			// Only the built images are kept; the raw data is released.
			rawPixels = null;
			headerStream.close();
		}
		catch(Exception ex) { }
	}

	/**
	 * Tries up to 10 times. A failed pass collects garbage, closes the stream and reopens the
	 * resource; frames already cached survive and are skipped. After the tenth failure the stream
	 * is closed and loading gives up.
	 */
	public final void loadCached(Fighter fighter, int fighterId)
	{
		String path = "/" + WrestleCanvas.fighterShortNames[fighterId];
		System.gc();
		DataInputStream streamRef = null;
		int retry = 0;
		do
		{
			try
			{
				streamRef = new DataInputStream(WWF.midlet.getClass().getResourceAsStream(path));
				// readFully fills each whole array, so the fighter's arrays must already be sized
				// to the file's sections.
				streamRef.readFully(fighter.spriteIndex);
				streamRef.readFully(fighter.spriteOffsetX);
				short numFrames = streamRef.readShort();
				palette = new byte[streamRef.readShort()];
				streamRef.readFully(palette);
				frameTable = new short[numFrames][4];
				for(int frame = 0; frame < numFrames; frame++)
				{
					for(int coord = 0; coord < 4; coord++)
						frameTable[frame][coord] = streamRef.readShort();

				}

				rawPixels = new byte[frameTable[numFrames - 1][2] + frameTable[numFrames - 1][3]];
				streamRef.readFully(rawPixels);
				for(int frame = 0; frame < numFrames; frame++)
					if(frameCache[fighterId][frame] == null)
						frameCache[fighterId][frame] = buildFrame(frame);

				rawPixels = null;
				// The animation tables follow the frame data in exactly this order; reordering
				// these reads would shift every table.
				streamRef.readFully(fighter.jabFrames);
				streamRef.readFully(fighter.guardFrames);
				streamRef.readFully(fighter.blockFrames);
				streamRef.readFully(fighter.strikeFrames);
				streamRef.readFully(fighter.walkFrames);
				streamRef.readFully(fighter.kickFrames);
				streamRef.readFully(fighter.punchFrames);
				streamRef.readFully(fighter.diveFrames);
				streamRef.readFully(fighter.lungeFrames);
				streamRef.readFully(fighter.hookFrames);
				streamRef.readFully(fighter.knockdownFrames);
				streamRef.readFully(fighter.getUpFrames);
				streamRef.readFully(fighter.retreatFrames);
				streamRef.readFully(fighter.knockFrames);
				streamRef.readFully(fighter.fallFrames);
				streamRef.readFully(fighter.shoveFrames);
				streamRef.readFully(fighter.throwFrames);
				streamRef.readFully(fighter.boxFrames);
				streamRef.readFully(fighter.fallenFrames);
				streamRef.readFully(fighter.dodgeFrames);
				streamRef.readFully(fighter.heldFrames);
				streamRef.readFully(fighter.leapFrames);
				streamRef.readFully(fighter.grabFrames);
				streamRef.readFully(fighter.spinFrames);
				streamRef.readFully(fighter.thrownFrames);
				streamRef.readFully(fighter.climbFrames);
				streamRef.readFully(fighter.finishFrames);
			}
			catch(Exception ex)
			{
				System.gc();
				if(++retry < 10)
				{
					try
					{
						streamRef.close();
					}
					catch(Exception closeEx) { }
					continue;
				}
			}
			try
			{
				streamRef.close();
			}
			catch(Exception ex) { }
			break;
		} while(true);
	}

	public SpriteLoader()
	{
	}

	public final Image getImage(byte index)
	{
		return images[index];
	}

	/**
	 * Writes big-endian: 300 becomes 0, 0, 1, 44.
	 */
	public static void writeInt(byte buffer[], int offset, int value)
	{
		buffer[offset++] = (byte)(value >> 24);
		buffer[offset++] = (byte)(value >> 16);
		buffer[offset++] = (byte)(value >> 8);
		buffer[offset++] = (byte)value;
	}
}
