import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator's headless large device, in this JVM, and reads its screen.
 */
final class Handset
{

	static GameCanvas canvas;

	static synchronized GameCanvas start()
	{
		if (canvas == null)
		{
			// The system class loader lets the tests read the same static fields the game sets.
			Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml", "AppContext" });
			// Returns only once the first skin has loaded, so tests start on a running game.
			waitFor(() -> AppContext.canvas != null && GameController.loaded);
			canvas = AppContext.canvas;
		}
		return canvas;
	}

	interface Condition
	{
		boolean holds();
	}

	static void waitFor(Condition condition)
	{
		// Each condition gets 10 s, polled every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("the game did not get there in 10 s");
			}
			GameCanvas.sleepAtLeast(10);
		}
	}

	/** Paints the canvas as the handset does and reads one pixel of it. */
	static int pixel(int x, int y)
	{
		Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Presses and releases a key as the handset does, once the controller has read it. */
	static void press(int keyCode)
	{
		canvas.keyPressed(keyCode);
		// Released only after the controller has read and cleared the key state, so the press
		// falls in a frame.
		waitFor(() -> canvas.getKeyState() == 0);
		canvas.keyReleased(keyCode);
	}

	static void tap(int x, int y)
	{
		canvas.pointerPressed(x, y);
		waitFor(() -> canvas.getKeyState() == 0);
		canvas.pointerReleased(x, y);
	}

}
