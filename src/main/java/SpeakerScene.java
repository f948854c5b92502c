/*
 * Loads three speaker sprite sheets and a gradient, one step per loadStep call, then animates the
 * speakers over a vertically scrolling gradient. Each sheet holds three equal-width frames side by
 * side. Every second call, updateFrame sets all speakers to frame 1 and moves them one pixel left.
 * Once blinkTimer passes blinkDelay, drawFrame moves frame 1 to 2 and frame 2 to 0, changing all
 * speakers together.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeakerScene extends Scene
{

	private static Image[] speakerImages;

	private static int[] speakerX;

	private static int[] speakerY;

	private static int[] speakerFrameWidth;

	private static int[] speakerHeight;

	private static int[] speakerFrame;

	private static int speakerCount = 3;

	/**
	 * blinkTimer must exceed this value, so the frame advances at most on every fourth draw.
	 */
	private static int blinkDelay = 2;

	private static int blinkTimer = 0;

	private static int scrollOffset = 0;

	private static int tickCounter = 0;

	private static Random random;

	final boolean loadStep()
	{
		switch (stepIndex++)
		{
			case 0:

				skinIndex = 4;

				skinPath = "/skin4/";

				loopStart = 3750;
				loopEnd = 6400;

				break;

			case 1:

				skinImage = AppContext.canvas.loadImage("skin4/skin");
				Layout.skinWidth = skinImage.getWidth();

				break;

			case 2:

				gradientImage = AppContext.canvas.loadImage("skin4/grad");

				break;

			case 3:

				speakerImages = new Image[speakerCount];

				break;

			case 4:

				speakerX = new int[speakerCount];
				speakerY = new int[speakerCount];

				speakerFrameWidth = new int[speakerCount];
				speakerHeight = new int[speakerCount];
				speakerFrame = new int[speakerCount];

				break;

			case 5:

				speakerImages[0] = AppContext.canvas.loadImage("skin4/speaker1");

				speakerX[0] = -20;
				speakerY[0] = 84;

				// A frame is a third of the sheet, so a sheet 180 px wide gives 60 px frames.
				speakerFrameWidth[0] = speakerImages[0].getWidth() / 3;
				speakerHeight[0] = speakerImages[0].getHeight();

				speakerFrame[0] = 0;

				break;

			case 6:

				speakerImages[1] = AppContext.canvas.loadImage("skin4/speaker2");

				speakerX[1] = 140;
				speakerY[1] = 36;

				speakerFrameWidth[1] = speakerImages[1].getWidth() / 3;
				speakerHeight[1] = speakerImages[1].getHeight();

				speakerFrame[1] = 0;

				break;

			case 7:

				speakerImages[2] = AppContext.canvas.loadImage("skin4/speaker3");

				speakerX[2] = 220;
				speakerY[2] = 178;

				speakerFrameWidth[2] = speakerImages[2].getWidth() / 3;
				speakerHeight[2] = speakerImages[2].getHeight();

				speakerFrame[2] = 0;

				random = new Random(System.currentTimeMillis());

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

		// One copy hangs below scrollOffset and one ends at it, so together they cover the screen
		// as the offset grows to the screen height and wraps.
		g.drawImage(gradientImage, 0, scrollOffset, Graphics.LEFT | Graphics.TOP);
		g.drawImage(gradientImage, 0, scrollOffset, Graphics.LEFT | Graphics.BOTTOM);

		if (blinkTimer > blinkDelay)
		{
			// Only speaker 0's frame is tested, because all three are always set together; frame 0
			// is left as it is.
			switch (speakerFrame[0])
			{
			case 1:

				speakerFrame[0] = 2;
				speakerFrame[1] = 2;
				speakerFrame[2] = 2;

				break;

			case 2:

				speakerFrame[0] = 0;
				speakerFrame[1] = 0;
				speakerFrame[2] = 0;

				break;
			}

			blinkTimer = 0;
		}
		else
		{
			blinkTimer++;
		}

		for (int a = 0; a < speakerCount; a++)
		{
			// The source x is the frame number times the frame width, so frame 2 of a 60 px frame
			// starts at 120.
			g.drawRegion(speakerImages[a], speakerX[a], speakerY[a], speakerFrameWidth[a] * speakerFrame[a], 0, speakerFrameWidth[a], speakerHeight[a]);
		}
	}

	final void updateFrame()
	{
		if (++tickCounter == 2)
		{

			speakerFrame[0] = 1;
			speakerFrame[1] = 1;
			speakerFrame[2] = 1;

			tickCounter = 0;

			if (++scrollOffset > GameCanvas.screenHeight)
			{
				scrollOffset = 0;
			}

			for (int a = 0; a < speakerCount; a++)
			{
				speakerX[a]--;
				if (speakerX[a] < -speakerFrameWidth[a])
				{
					// Once fully off the left edge, the speaker returns to the right of the
					// screen, offset by its width difference from speaker 0; widths 60 and 40 on a
					// 240 px screen give x = 260. The new y is topY plus a random value below
					// bottomY − topY, minus the height, so it can start above topY.
					speakerX[a] = GameCanvas.screenWidth + (speakerFrameWidth[0] - speakerFrameWidth[a]);
					speakerY[a] = Layout.topY + (random.nextInt(Layout.bottomY - Layout.topY) - speakerHeight[a]);
				}
			}

		}
	}

}
