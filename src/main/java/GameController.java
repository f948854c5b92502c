/**
 * The game's frame loop: loads the current skin one step a frame, then runs it, and answers the keys.
 */
public final class GameController implements Runnable
{

	/**
	 * Period of one frame. run subtracts the time the frame itself took, so a frame that takes 20
	 * ms then sleeps 30 ms.
	 */
	private static final int FRAME_MS = 50;

	// Bits of GameCanvas.getKeyState()
	private static final int LEFT = 1 << 16, RIGHT = 1 << 18, LEFT_SOFTKEY = 1 << 21, RIGHT_SOFTKEY = 1 << 22;

	/**
	 * Volatile because destroyApp clears it from the MIDlet's thread, and run checks it before
	 * each frame.
	 */
	static volatile boolean running = true;

	static volatile boolean paused = false;

	/**
	 * Also set through pauseApp on the MIDlet's thread. The next frame draws the darkened screen
	 * once and clears the flag.
	 */
	private static volatile boolean darkenPending = false;

	private static long pausedAt;

	static SoundPlayer sound;

	private static Scene[] skins;

	private static int skinNumber = 0;

	static volatile boolean loaded = false;

	private final AppContext midlet;

	private final GameCanvas canvas;

	private final TextRenderer textRenderer = new TextRenderer();

	GameController(AppContext midlet)
	{
		this.midlet = midlet;
		canvas = AppContext.canvas;
		skins = new Scene[] { new WomenScene(), new CitySkyScene(), new SpeakerScene(), new SkinAnimationScreen() };
		sound = new SoundPlayer();
		GameState.getInstance().currentSkin = skins[0];
		canvas.setSoftkeyLabels("Pause", "Exit");
	}

	public void run()
	{
		while (running)
		{
			long frameStart = System.currentTimeMillis();
			frame();
			GameCanvas.sleepAtLeast(FRAME_MS - (System.currentTimeMillis() - frameStart));
		}
	}

	/** Stops the music and the skin, and shows the screen darkened under the soft keys. */
	static void pauseGame()
	{
		// A second pause, from pauseApp or the soft key, returns early so pausedAt keeps the time
		// of the first pause.
		if (paused)
		{
			return;
		}
		paused = true;
		pausedAt = System.currentTimeMillis();
		sound.stopBgm();
		darkenPending = true;
	}

	private void frame()
	{
		int keys = canvas.getKeyState();
		// Clearing the keys means each press acts in one frame only.
		canvas.clearKeyState();

		// Exit is checked first, so it works even while paused. destroyApp clears running, which
		// ends the loop after this return.
		if ((keys & RIGHT_SOFTKEY) != 0)
		{
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
			return;
		}
		if ((keys & LEFT_SOFTKEY) != 0)
		{
			if (paused)
			{
				resume();
			}
			else
			{
				pauseGame();
			}
		}

		CanvasGraphics g = canvas.getRenderer();

		if (paused)
		{
			if (darkenPending)
			{
				darkenPending = false;
				canvas.setSoftkeyLabels("Resume", "Exit");
				g.drawImage(canvas.getDarkenedSnapshot(), 0, 0);
				canvas.drawSoftkeys(g.graphics, textRenderer);
			}
			// Painting on keeps the stall check from taking the pause for a stall.
			canvas.repaint();
			return;
		}

		GameState state = GameState.getInstance();

		if ((keys & (LEFT | RIGHT)) != 0)
		{
			// With four skins, RIGHT from skin 3 gives (3 + 1) % 4 = 0. LEFT adds 3 rather than
			// subtracting 1, so from 0 it gives 3 and never a negative index. If both keys are
			// pressed, RIGHT wins.
			skinNumber = (skinNumber + ((keys & RIGHT) != 0 ? 1 : skins.length - 1)) % skins.length;
			loaded = false;
			// Frames that are still loading return before calling repaint, so the stall check
			// stays off until loading ends.
			Settings.stallCheckActive = false;
			state.currentSkin = skins[skinNumber];
			sound.stopBgm();
			sound.playSound(2);
		}

		Scene skin = state.currentSkin;

		if (!loaded)
		{
			if (!skin.loadStep())
			{
				// Draws nothing until the last loading step reports that the skin is done.
				return;
			}
			sound.loadSkinSound(skin.skinPath);
			sound.playBgm();
			loaded = true;
			Settings.stallCheckActive = true;
		}

		skin.updateFrame();
		skin.drawFrame(g);
		canvas.drawSoftkeys(g.graphics, textRenderer);
		canvas.repaint();
	}

	private void resume()
	{
		paused = false;
		canvas.setSoftkeyLabels("Pause", "Exit");
		if (loaded)
		{
			// Passes how long the pause lasted: paused at 10000 and resumed at 10500 passes 500.
			// If a load was cut short, loaded is false, and the music starts at the end of loading
			// instead.
			sound.playBgmFrom(System.currentTimeMillis() - pausedAt);
		}
	}

}
