// Replaces Nokia's UI API class of this name for this project (no registry serves that API):
// a DirectGraphics that draws on a MIDP 2.0 Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils
{
	private DirectUtils()
	{
	}

	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image img, int x, int y, int anchor, int manipulation)
			{
				// Only FLIP_HORIZONTAL on its own is applied; any other manipulation, which
				// Nokia's class would apply, draws unchanged.
				if(manipulation == FLIP_HORIZONTAL)
					g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
				else
					g.drawImage(img, x, y, anchor);
			}

			// Fills the polygon in the ARGB colour, blended by its alpha.
			public void fillPolygon(int xPoints[], int xOffset, int yPoints[], int yOffset, int nPoints, int argbColor)
			{
				int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
				for(int i = 0; i < nPoints; i++)
				{
					minX = Math.min(minX, xPoints[i] + xOffset);
					maxX = Math.max(maxX, xPoints[i] + xOffset);
					minY = Math.min(minY, yPoints[i] + yOffset);
					maxY = Math.max(maxY, yPoints[i] + yOffset);
				}
				int width = maxX - minX + 1;
				int height = maxY - minY + 1;
				if(nPoints < 3 || width <= 0 || height <= 0)
					return;
				int rgb[] = new int[width * height];
				for(int row = 0; row < height; row++)
					for(int col = 0; col < width; col++)
						if(inside(xPoints, xOffset, yPoints, yOffset, nPoints, minX + col, minY + row))
							rgb[row * width + col] = argbColor;
				g.drawImage(Image.createRGBImage(rgb, width, height, true), minX, minY, Graphics.TOP | Graphics.LEFT);
			}
		};
	}

	// Points on an edge count as inside, as they do for a filled rectangle; the rest by the even-odd rule.
	private static boolean inside(int xPoints[], int xOffset, int yPoints[], int yOffset, int nPoints, int px, int py)
	{
		boolean in = false;
		for(int i = 0, j = nPoints - 1; i < nPoints; j = i++)
		{
			int xi = xPoints[i] + xOffset, yi = yPoints[i] + yOffset;
			int xj = xPoints[j] + xOffset, yj = yPoints[j] + yOffset;
			if((xj - xi) * (py - yi) == (yj - yi) * (px - xi)
				&& px >= Math.min(xi, xj) && px <= Math.max(xi, xj) && py >= Math.min(yi, yj) && py <= Math.max(yi, yj))
				return true;
			if((yi > py) != (yj > py) && px < (double)(xj - xi) * (py - yi) / (yj - yi) + xi)
				in = !in;
		}
		return in;
	}
}
