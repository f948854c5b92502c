/*
 * Drives the running game through Handset in a headless emulator: tests press keys, tap the soft
 * key corners, or paint the canvas and read pixels, then wait on the controller's static flags.
 * The game starts once for the whole class and is shared, so @Before resumes any pause an earlier
 * test left and waits for a loaded skin. Tests that change Settings put the values back in a
 * finally block.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{

	private static GameCanvas canvas;

	// Each skin in turn, with the colours it may show in the middle of the soft key bar
	private static final Class<?>[] SKINS = { WomenScene.class, CitySkyScene.class, SpeakerScene.class, SkinAnimationScreen.class };

	/**
	 * Each row must be sorted in ascending order, because expectSkin searches it with
	 * Arrays.binarySearch. A row's index matches its skin in SKINS.
	 */
	private static final int[][] BAR_COLOURS = { { 0x880000, 0xC3A3A3 }, { 0x515151 }, { 0x000000 }, { 0xFFAA11 } };

	@BeforeClass
	public static void startGame()
	{
		canvas = Handset.start();
	}

	@Before
	public void running()
	{
		if (GameController.paused)
		{
			// A tap near the bottom-left corner counts as the left soft key, which toggles the
			// pause.
			Handset.tap(2, GameCanvas.screenHeight - 2);
		}
		Handset.waitFor(() -> !GameController.paused && GameController.loaded);
	}

	private static int shownSkin()
	{
		Handset.waitFor(() -> GameController.loaded);
		// Gives -1 if the shown skin's class is not in SKINS.
		return java.util.Arrays.asList(SKINS).indexOf(GameState.getInstance().currentSkin.getClass());
	}

	private static void expectSkin(int index)
	{
		Handset.waitFor(() -> GameState.getInstance().currentSkin.getClass() == SKINS[index] && GameController.loaded);
		// A loaded flag does not mean the frame is drawn yet, so this waits until the bar's middle
		// shows one of the skin's colours.
		Handset.waitFor(() -> java.util.Arrays.binarySearch(BAR_COLOURS[index], Handset.pixel(120, 300)) >= 0);
	}

	private static void showSkin(int index)
	{
		// With four skins, this takes at most three presses of RIGHT.
		while (shownSkin() != index)
		{
			Handset.press(canvas.getKeyCode(Canvas.RIGHT));
		}
		expectSkin(index);
	}

	@Test
	public void rightLoadsAndDrawsEachSkinInTurnAndLeftGoesBack()
	{
		int first = shownSkin();
		for (int step = 1; step <= SKINS.length; step++)
		{
			Handset.press(canvas.getKeyCode(Canvas.RIGHT));
			// For example, with first = 2, step 3 expects (2 + 3) % 4 = 1. After four steps the
			// first skin is shown again.
			expectSkin((first + step) % SKINS.length);
		}
		Handset.press(canvas.getKeyCode(Canvas.LEFT));
		// LEFT from the first skin goes back to the skin just before it, wrapping around below 0.
		expectSkin((first + SKINS.length - 1) % SKINS.length);

		showSkin(1);
		// The city's five bars stand side by side across the screen: the last one reaches its right edge
		Handset.waitFor(() -> Handset.pixel(GameCanvas.screenWidth - 1, Layout.bottomY - 1) == 0xA3C3ED);
	}

	@Test
	public void handsetKeyCodesMapWhenKeyMappingIsOn()
	{
		int first = shownSkin();
		Settings.keyMapping = true;
		// Code 100 should now act as RIGHT. The finally block puts back the default, -4.
		Settings.rightKey = 100;
		try
		{
			Handset.press(100);
			expectSkin((first + 1) % SKINS.length);
		}
		finally
		{
			Settings.keyMapping = false;
			Settings.rightKey = -4;
		}
	}

	@Test
	public void tapOnTheLeftSoftkeyCornerPausesOnTheDarkenedScreenAndResumes()
	{
		showSkin(3);
		Handset.tap(GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 2);
		// 200 ms is about four 50 ms frames, enough for the controller to act on the tap if it
		// were going to.
		GameCanvas.sleepAtLeast(200);
		assertFalse("a tap between the corners is no soft key", GameController.paused);

		Handset.tap(2, GameCanvas.screenHeight - 2);
		Handset.waitFor(() -> GameController.paused);
		// Each channel loses 200, down to 0: 0xFFAA11 turns 0x370000
		Handset.waitFor(() -> Handset.pixel(120, 150) == 0x370000);
		// While the game is paused, the controller returns before it handles LEFT or RIGHT.
		Handset.press(canvas.getKeyCode(Canvas.RIGHT));
		GameCanvas.sleepAtLeast(200);
		assertEquals("the skin does not change while paused", SkinAnimationScreen.class, GameState.getInstance().currentSkin.getClass());

		Handset.tap(2, GameCanvas.screenHeight - 2);
		Handset.waitFor(() -> !GameController.paused && Handset.pixel(120, 150) == 0xFFAA11);
	}

	@Test
	public void aStallBetweenTwoPaintsPausesTheGame()
	{
		long threshold = Settings.stallThresholdMs;
		// Handset.pixel paints the canvas, so two paints 100 ms apart exceed the 20 ms threshold.
		// The test leaves the game paused, and the next @Before resumes it.
		Settings.stallThresholdMs = 20;
		try
		{
			Handset.pixel(0, 0);
			GameCanvas.sleepAtLeast(100);
			Handset.pixel(0, 0);
			assertTrue(GameController.paused);
		}
		finally
		{
			Settings.stallThresholdMs = threshold;
		}
	}

	@Test
	public void wrongOrientationShowsTheMessageAndPausesTheGame()
	{
		Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		Settings.blockPortrait = true;
		try
		{
			canvas.paint(screen.getGraphics());
			canvas.paint(screen.getGraphics());
		}
		finally
		{
			Settings.blockPortrait = false;
			Handset.pixel(0, 0);
		}
		assertTrue(GameController.paused);
		int[] row = new int[GameCanvas.screenWidth * 16];
		// Reads a band 16 rows high across the full width, starting halfway down the screen.
		screen.getRGB(row, 0, GameCanvas.screenWidth, 0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, 16);
		boolean white = false;
		for (int i = 0; i < row.length; i++)
		{
			white |= (row[i] & 0xFFFFFF) == 0xFFFFFF;
		}
		assertTrue("the message is written across the middle", white);
		screen.getRGB(row, 0, 1, 0, 0, 1, 1);
		assertEquals("on black", 0, row[0] & 0xFFFFFF);
	}

	@Test
	public void recordStoreKeepsWhatWasWrittenLast()
	{
		canvas.writeRecordStore("scores", new String[] { "old" });
		// The second write replaces the first. A store that was never written reads back as null.
		canvas.writeRecordStore("scores", new String[] { "alice 120", "bob 80" });
		assertArrayEquals(new String[] { "alice 120", "bob 80" }, GameCanvas.readRecordStore("scores"));
		assertNull(GameCanvas.readRecordStore("missing"));
	}

	@Test
	public void aMissingImageLoadsAsNull()
	{
		assertNull(canvas.loadImage("skin1/missing"));
	}

}
