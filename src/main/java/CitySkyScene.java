/*
 * Loads a night city scene one resource per loadStep call, then animates it: a gradient sky, ten
 * random stars, a city strip scrolling right over a grey ground band, a moon, five bars and a
 * tiled ring overlay. updateFrame raises each bar by a random amount capped at content height, and
 * drawFrame halves it after drawing, so the bars jump up and then sink. drawFrame and updateFrame
 * need the arrays and the Random made in step 5.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CitySkyScene extends Scene
{

	private static Image ringImage;

	private static Image cityImage;

	private static int cityOffset = 0;

	private static Image moonImage;

	private int frameTick = 0;

	private static int[] starX;

	private static int[] starY;

	private Random random;

	private static int baseY = Layout.bottomY;

	private static int maxBarHeight = Layout.contentHeight;

	/**
	 * These static initializers read Layout and the screen size only once, when the class is
	 * initialized. For example, a content width of 200 on a 240 px screen gives bars 40 wide with
	 * gaps of 8.
	 */
	private static int barWidth = Layout.contentWidth / 5;

	private static int barGap = (GameCanvas.screenWidth - barWidth * 5) / 5;

	private static int barCount = 5;

	private static int[] barHeights =
	{ 0, 0, 0, 0, 0 };

	private static int barColor = 0xA3C3ED;

	final boolean loadStep()
	{
		switch (stepIndex++)
		{
			case 0:

				skinIndex = 2;

				skinPath = "/skin2/";

				loopStart = 3840;
				loopEnd = 6400;

				break;

			case 1:

				backgroundColor = 0x000000;

				skinImage = AppContext.canvas.loadImage("skin2/skin");
				Layout.skinWidth = skinImage.getWidth();

				break;

			case 2:

				gradientImage = AppContext.canvas.loadImage("skin2/grad");

				break;

			case 3:

				ringImage = AppContext.canvas.loadImage("skin2/circhollowsmall");

				break;

			case 4:

				cityImage = AppContext.canvas.loadImage("skin2/city");

				moonImage = AppContext.canvas.loadImage("skin2/moon");

				break;

			case 5:

				random = new Random(System.currentTimeMillis());

				starX = new int[10];
				starY = new int[10];

				for (int a = 0; a < starX.length; a++)
				{
					// Stars sit on a 4 px grid, with x in 0–236 and y in 26–182; for example,
					// nextInt(60) = 10 gives x = 40.
					starX[a] = random.nextInt(60) << 2;
					starY[a] = 26 + (random.nextInt(40) << 2);
				}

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

		g.drawImage(gradientImage, 0, 0);

		g.setColor(0xFFFFFF);
		for (int a = 0; a < starX.length; a++)
		{
			g.fillRect(starX[a], starY[a], 4, 4);
		}

		// Both copies share one anchor: one starts at cityOffset and one ends there, so the strip
		// stays covered on both sides as the offset moves.
		g.drawImage(cityImage, cityOffset, Layout.skyBottom + Layout.contentHeight, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(cityImage, cityOffset, Layout.skyBottom + Layout.contentHeight, Graphics.RIGHT | Graphics.BOTTOM);

		g.setColor(0x515151);

		g.fillRect(0, Layout.skyBottom + Layout.contentHeight, GameCanvas.screenWidth, 200);

		g.drawImage(moonImage, Layout.moonX + Layout.margin, Layout.topY + Layout.margin);

		g.setColor(barColor);

		for (int a = 0; a < barCount; a++)
		{
			g.fillRect(a * (barWidth + barGap), baseY - barHeights[a], barWidth, barHeights[a]);

			if (barHeights[a] > 0)
			{
				// Halving after each draw makes a bar decay 40, 20, 10, 5, 2, 1, 0 over successive
				// frames until the next update raises it.
				barHeights[a] = (barHeights[a] >> 1);
			}
		}

		for (int x = 0; x < GameCanvas.screenWidth; x = x + 48)
		{
			for (int y = 0; y < GameCanvas.screenHeight; y = y + 48)
			{
				g.drawImage(ringImage, x, Layout.topY + y);
			}
		}
	}

	final void updateFrame()
	{
		int[] growth =
		{ random.nextInt(Layout.contentHeight >> 1), random.nextInt(Layout.contentHeight >> 1), random.nextInt(Layout.contentHeight >> 1), random.nextInt(Layout.contentHeight >> 1),
				random.nextInt(Layout.contentHeight >> 1) };

		for (int a = 0; a < barCount; a++)
		{
			barHeights[a] = barHeights[a] + growth[a];

			if (barHeights[a] > maxBarHeight)
			{
				barHeights[a] = maxBarHeight;
			}

		}

		// The city moves one pixel on every fourth update and wraps to 0 once it passes the screen
		// width.
		if (++frameTick == 4)
		{
			frameTick = 0;

			if (++cityOffset > GameCanvas.screenWidth)
			{
				cityOffset = 0;
			}
		}
	}

}
