import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the handset starts: it holds the canvas and runs the game's frame loop on a thread of its own.
 */
public class AppContext extends MIDlet
{

	static GameCanvas canvas;

	// The handset's locale first; a handset may give none.
	static String[] localeTags = { System.getProperty("microedition.locale") == null ? "en-GB" : System.getProperty("microedition.locale") };

	protected void startApp()
	{
		// startApp runs again after every pauseApp, so this check keeps a single canvas and a
		// single frame-loop thread.
		if (canvas == null)
		{
			canvas = new GameCanvas();
			new Thread(new GameController(this)).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
		GameController.pauseGame();
	}

	protected void destroyApp(boolean unconditional)
	{
		// Only ends the frame loop; the thread leaves it at the next check of running.
		GameController.running = false;
	}

}
