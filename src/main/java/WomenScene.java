/*
 * Draws six spokes from the screen centre to moving spans of the screen border, then a four-frame
 * figure at the bottom and a tiled lines overlay. Border positions are distances along the
 * perimeter from the top-left corner: across the top, down the right side, leftward along the
 * bottom, then up the left side. drawFrame both draws each spoke and moves it by its speed, so
 * spokes advance once per draw. updateFrame changes the figure frame on every fourth call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WomenScene extends Scene
{

	private static int tickCounter = 0;

	private static int frameIndex = 0;

	private static Image[] womanImages;

	private static Image linesImage;

	/**
	 * The centre is taken from the screen size once, when the class is initialized.
	 */
	private static int centerX = GameCanvas.screenWidth>>1;

	private static int centerY = GameCanvas.screenHeight>>1;

	private static int[] edgeStart;

	private static int[] edgeEnd;

	private static int[] speeds;

	private static int lineColor = 0x00C3A3A3;

	final boolean loadStep()
	{
		switch (stepIndex++)
		{
			case 0:

				backgroundColor = 0x880000;

				skinIndex = 1;

				skinPath = "/skin1/";

				loopStart = 3720;
				loopEnd = 6400;
				
			// There is no break, so the first call runs step 0 and then continues into step 1's
			// skin load.
			case 1:
				

				skinImage = AppContext.canvas.loadImage("skin1/skin");
				Layout.skinWidth = skinImage.getWidth();

				break;

			case 2:

				womanImages = new Image[4];

				womanImages[0] = AppContext.canvas.loadImage("skin1/wom1");

				break;

			case 3:

				womanImages[1] = AppContext.canvas.loadImage("skin1/wom2");

				break;

			case 4:

				womanImages[2] = AppContext.canvas.loadImage("skin1/wom3");

				break;

			case 5:

				womanImages[3] = AppContext.canvas.loadImage("skin1/wom4");

				break;

			case 6:

				linesImage = AppContext.canvas.loadImage("skin1/lines");

			// There is no break, so loading the lines image continues into the spoke setup on the
			// same call.
			case 7:

				edgeStart = new int[] { 40, 230, 410, 680, 835, 975 };

				edgeEnd = new int[] { 60, 290, 460, 710, 850, 1025 };

				// Positive speeds move a span clockwise and negative speeds move it back. A span's
				// start and end always move by the same amount.
				speeds = new int[] { 20, 30, 40, -20, -30, -40 };

				break;

			default:

				return true;
		}

		return false;
	}

	final void drawFrame(CanvasGraphics g)
	{
		g.setColor(backgroundColor);

		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		int x1 = 0;

		int y1 = 0;

		int x2 = 0;

		int y2 = 0;

		for (int a = 0; a < 6; a++)
		{
			// On a 240×320 screen, position 410 lies on the right edge at (240, 170), 680 lies on
			// the bottom at (120, 320), and 975 lies on the left at (0, 145).
			if (edgeStart[a] <= GameCanvas.screenWidth)
			{
				x1 = edgeStart[a];
				y1 = 0;
			}
			else if (edgeStart[a] <= GameCanvas.screenWidth+GameCanvas.screenHeight)
			{
				x1 = GameCanvas.screenWidth;
				y1 = edgeStart[a]-GameCanvas.screenWidth;
			}
			else if (edgeStart[a] <= GameCanvas.screenWidth+GameCanvas.screenHeight+GameCanvas.screenWidth)
			{
				x1 = GameCanvas.screenWidth-(edgeStart[a]-GameCanvas.screenWidth-GameCanvas.screenHeight);
				y1 = GameCanvas.screenHeight;
			}
			else if (edgeStart[a] <= GameCanvas.screenWidth+GameCanvas.screenHeight+GameCanvas.screenWidth+GameCanvas.screenHeight)
			{
				x1 = 0;
				y1 = GameCanvas.screenHeight-(edgeStart[a]-GameCanvas.screenWidth-GameCanvas.screenHeight-GameCanvas.screenWidth);
			}

			if (edgeEnd[a] <= GameCanvas.screenWidth)
			{
				x2 = edgeEnd[a];
				y2 = 0;
			}
			else if (edgeEnd[a] <= GameCanvas.screenWidth+GameCanvas.screenHeight)
			{
				x2 = GameCanvas.screenWidth;
				y2 = edgeEnd[a]-GameCanvas.screenWidth;
			}
			else if (edgeEnd[a] <= GameCanvas.screenWidth+GameCanvas.screenHeight+GameCanvas.screenWidth)
			{
				x2 = GameCanvas.screenWidth-(edgeEnd[a]-GameCanvas.screenWidth-GameCanvas.screenHeight);
				y2 = GameCanvas.screenHeight;
			}
			else if (edgeEnd[a] <= GameCanvas.screenWidth+GameCanvas.screenHeight+GameCanvas.screenWidth+GameCanvas.screenHeight)
			{
				x2 = 0;
				y2 = GameCanvas.screenHeight-(edgeEnd[a]-GameCanvas.screenWidth-GameCanvas.screenHeight-GameCanvas.screenWidth);
			}

			g.drawSpoke(centerX, centerY, x1, y1, x2, y2, lineColor);

			edgeStart[a] = edgeStart[a] + speeds[a];

			// 1120 is the perimeter of a 240×320 screen, 2 × (240 + 320). Passing it wraps to 0,
			// so 1110 + 20 = 1130 becomes 0, while going below 0 wraps to the full perimeter,
			// which is the same corner.
			if ((edgeStart[a] > 1120))
			{
				edgeStart[a] = 0;
			}
			else if (edgeStart[a] < 0)
			{
				edgeStart[a] = GameCanvas.screenWidth + GameCanvas.screenHeight + GameCanvas.screenWidth + GameCanvas.screenHeight;
			}

			edgeEnd[a] = edgeEnd[a] + speeds[a];

			if ((edgeEnd[a] > GameCanvas.screenWidth + GameCanvas.screenHeight + GameCanvas.screenWidth + GameCanvas.screenHeight))
			{
				edgeEnd[a] = 0;
			}
			else if (edgeEnd[a] < 0)
			{
				edgeEnd[a] = GameCanvas.screenWidth + GameCanvas.screenHeight + GameCanvas.screenWidth + GameCanvas.screenHeight;
			}
		}

		// The figure is centred horizontally and rests on the top of the softkey bar, at y = 284
		// on a 320 px tall screen.
		g.drawImage(womanImages[frameIndex], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - GameCanvas.softkeyBarHeight, Graphics.HCENTER | Graphics.BOTTOM);

		for (int x = 0; x < GameCanvas.screenWidth; x = x + 48)
		{
			for (int y = 0; y < GameCanvas.screenHeight; y = y + 48)
			{
				g.drawImage(linesImage, x, Layout.topY + y);
			}
		}

	}

	final void updateFrame()
	{
		// The frame advances on every fourth update and cycles through 0–3, one frame for each
		// loaded image.
		if (++tickCounter == 4)
		{
			tickCounter = 0;
			if (++frameIndex == 4)
			{
				frameIndex = 0;
			}
		}
	}

}
