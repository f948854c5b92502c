/*
 * Owns an off-screen buffer of the logical screen size and hands out a CanvasGraphics that draws
 * into it; paint only copies that buffer to the display. Key and touch events become action codes
 * (digits 0–9, star 10, hash 11, directions 16–19, fire 20, softkeys 21–22). These codes are
 * stored as bits in keyState and as pendingKey, and touches in the bottom corners of the softkey
 * bar act as softkey presses. paint also pauses the game after long gaps between paints and shows
 * a reorient message while the orientation is blocked.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas
{

	public static int screenWidth = 240;

	public static int screenHeight = 320;

	public static int softkeyBarHeight = 36;

	public static int softkeyLineHeight = 2;

	private static int softkeyMargin = 2;

	public static int labelFontSize = 14;

	public static int labelPadding = 2;

	protected int pendingKey;

	protected int heldKeyState;

	protected int keyMask;

	protected int lastKeyCode;

	protected int repeatCount;

	public static boolean orientationBlocked = false;

	private int keyState;

	private String[] softkeyLabels = { "", "" };

	/**
	 * A value of -100 marks that no touch is active; pointerReleased restores it.
	 */
	static int pointerX = -100;

	static int pointerY = -100;

	static int dragX = -100;

	static int dragY = -100;

	static boolean pointerDown = false;

	private static int frameCounter = 0;

	private Image backBuffer;

	private CanvasGraphics renderer;

	/**
	 * This is 0 while the orientation is allowed, and paint counts it up to 2 while the
	 * orientation is blocked. keyPressed ignores all input whenever it is not 0.
	 */
	private static int resizeState = 0;

	public GameCanvas()
	{
		setFullScreenMode(true);

		if (Settings.useFixedSize)
		{
			screenWidth = Settings.fixedWidth;
			screenHeight = Settings.fixedHeight;
		}
		else
		{
			screenWidth = getWidth();
			screenHeight = getHeight();
		}

		// On a landscape display the logical size is swapped to portrait when allowed, overriding
		// even the fixed size; for example, 320×240 becomes 240×320.
		if (getHeight() < getWidth() && Settings.allowSwapSize)
		{
			screenWidth = getHeight();
			screenHeight = getWidth();
		}

		backBuffer = Image.createImage(screenWidth, screenHeight);

		renderer = new CanvasGraphics(backBuffer.getGraphics(), this);
	}

	public void clearKeyState()
	{
		keyState = 0;
	}

	public final void setSoftkeyLabels(String left, String right)
	{
		softkeyLabels[0] = left;
		softkeyLabels[1] = right;
	}

	public final void drawSoftkeys(Graphics g, TextRenderer renderer)
	{
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(0x00FFFFFF);

		// A 2 px white line marks the top of the softkey bar, at y = 284 on a 240×320 screen.
		g.fillRect(0, screenHeight -softkeyBarHeight, screenWidth, softkeyLineHeight);

		if (renderer != null)
		{
			renderer.drawText(g, softkeyLabels[0], softkeyMargin, screenHeight- softkeyMargin, Graphics.LEFT | Graphics.BOTTOM);

			renderer.drawText(g, softkeyLabels[1], screenWidth-softkeyMargin, screenHeight- softkeyMargin, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	public void pointerPressed(int x, int y)
	{
		// Touches below the bar's top edge in the outer quarters count as softkeys. On a 240 px
		// screen, x < 60 sends -6 and x > 180 sends -7, which mapKeyToAction turns into 21 and 22
		// unless a configured mapping matches first.
		if (y > screenHeight-softkeyBarHeight && x < screenWidth >> 2)
		{
			keyPressed(-6);
		}
		else if (y > screenHeight-softkeyBarHeight && x > screenWidth-(screenWidth >> 2))
		{
			keyPressed(-7);
		}

		// A press sets both the touch point and the drag point, so any drag starts from where the
		// touch began.
		pointerX = x;
		pointerY = y;
		dragX = pointerX;
		dragY = pointerY;
		pointerDown = true;
	}

	public void pointerDragged(int x, int y)
	{
		dragX = x;
		dragY = y;
	}

	public void pointerReleased(int x, int y)
	{
		if (y > screenHeight-softkeyBarHeight && x < screenWidth >> 2)
		{
			keyReleased(-6);
		}
		else if (y > screenHeight-softkeyBarHeight && x > screenWidth-(screenWidth >> 2))
		{
			keyReleased(-7);
		}

		pointerX = -100;
		pointerY = -100;
		dragX = -100;
		dragY = -100;
		pointerDown = false;
	}

	public void keyPressed(int keyCode)
	{
		if (resizeState!=0) return;

		int key = 0;

		// Only non-negative results set a bit, but unmapped negative codes still reach pendingKey.
		if ((key = mapKeyToAction(keyCode)) >= 0)
		{
			keyState |= 1 << key;
		}

		setPendingKey(0, key);
	}

	public void keyReleased(int keyCode)
	{
		int key = mapKeyToAction(keyCode);

		// Any release clears every held bit, not just this key's; phase 1 leaves pendingKey
		// unchanged.
		keyState = 0;

		setPendingKey(1, key);
	}

	/**
	 * With Settings.keyMapping on, the configured codes are tried first in this order, and
	 * softkeys and fire also match on absolute value, so a configured 6 matches -6 as well.
	 * Otherwise the switch covers the platform softkeys, 0, the MIDP digit, star and pound
	 * constants, and then the game actions. For example, KEY_NUM5 gives 5, and a key whose game
	 * action is UP gives 17.
	 */
	private int mapKeyToAction(int keyCode)
	{
		if (Settings.keyMapping && keyCode == Settings.digit0)
		{
			return 0;
		}
		if (Settings.keyMapping && keyCode == Settings.digit1)
		{
			return 1;
		}
		if (Settings.keyMapping && keyCode == Settings.digit2)
		{
			return 2;
		}
		if (Settings.keyMapping && keyCode == Settings.digit3)
		{
			return 3;
		}
		if (Settings.keyMapping && keyCode == Settings.digit4)
		{
			return 4;
		}
		if (Settings.keyMapping && keyCode == Settings.digit5)
		{
			return 5;
		}
		if (Settings.keyMapping && keyCode == Settings.digit6)
		{
			return 6;
		}
		if (Settings.keyMapping && keyCode == Settings.digit7)
		{
			return 7;
		}
		if (Settings.keyMapping && keyCode == Settings.digit8)
		{
			return 8;
		}
		if (Settings.keyMapping && keyCode == Settings.digit9)
		{
			return 9;
		}
		if (Settings.keyMapping && keyCode == Settings.starKey)
		{
			return 10;
		}
		if (Settings.keyMapping && keyCode == Settings.hashKey)
		{
			return 11;
		}
		if (Settings.keyMapping && (keyCode == Settings.leftSoftKey || Math.abs(keyCode) == Settings.leftSoftKey))
		{
			return 21;
		}
		if (Settings.keyMapping && (keyCode == Settings.rightSoftKey || Math.abs(keyCode) == Settings.rightSoftKey))
		{
			return 22;
		}
		if (Settings.keyMapping && keyCode == Settings.upKey)
		{
			return 17;
		}
		if (Settings.keyMapping && keyCode == Settings.downKey)
		{
			return 19;
		}
		if (Settings.keyMapping && keyCode == Settings.leftKey)
		{
			return 16;
		}
		if (Settings.keyMapping && keyCode == Settings.rightKey)
		{
			return 18;
		}
		if (Settings.keyMapping && (keyCode == Settings.fireKey || Math.abs(keyCode) == Settings.fireKey))
		{
			return 20;
		}

		switch (keyCode)
		{
			case -7:
				return 22;
			case -6:
				return 21;

			case 0:
				return 32;
			case KEY_POUND:
				return 11;
			case KEY_STAR:
				return 10;
			case KEY_NUM0:
				return 0;
			case KEY_NUM1:
				return 1;
			case KEY_NUM2:
				return 2;
			case KEY_NUM3:
				return 3;
			case KEY_NUM4:
				return 4;
			case KEY_NUM5:
				return 5;
			case KEY_NUM6:
				return 6;
			case KEY_NUM7:
				return 7;
			case KEY_NUM8:
				return 8;
			case KEY_NUM9:
				return 9;

			default:
				switch (getGameAction(keyCode))
				{
					case UP:
						return 17;
					case DOWN:
						return 19;
					case LEFT:
						return 16;
					case RIGHT:
						return 18;
					case FIRE:
						return 20;
				}

		}

		// Unmatched codes come back unchanged, so callers can receive values outside 0–22.
		return keyCode;
	}

	public final int getKeyState()
	{
		return keyState;
	}

	private void setPendingKey(int phase, int key)
	{
		if (phase == 0)
		{
			pendingKey = key;
		}
	}

	/**
	 * Returns false when the key's bit is clear in keyMask. Otherwise it counts consecutive calls
	 * for the same key, so keys 4, 4, 7 leave repeatCount at 1, 2 and then 1.
	 */
	protected final boolean checkRepeatKey(int key)
	{
		if ((keyMask & 1 << key) == 0)
		{
			return false;
		}
		if (lastKeyCode == key)
		{
			repeatCount++;
		}
		else
		{
			lastKeyCode = key;
			repeatCount = 1;
		}
		return true;
	}

	/**
	 * A value of -1 means no paint has been seen yet, so the first paint never triggers a pause.
	 */
	private long lastPaintTime = -1;

	public final void paint(Graphics g)
	{
		if (Settings.stallCheckEnabled && Settings.stallCheckActive)
		{
			// With a threshold of 1000 ms, paints at 5000 ms and 7500 ms give a 2500 ms gap and
			// pause the game. The timestamp is refreshed on every paint while the check is on.
			long elapsedFrameTime = System.currentTimeMillis() - lastPaintTime;

			// Pause when the gap between two paints exceeds the threshold
			if (lastPaintTime > 0 && elapsedFrameTime > Settings.stallThresholdMs)
			{
				GameController.pauseGame();
			}

			lastPaintTime = System.currentTimeMillis();
		}

		// Uses the real display size, not the logical one, to decide whether the current
		// orientation is blocked.
		if ((Settings.blockPortrait && super.getHeight() > super.getWidth()) || (Settings.blockLandscape && super.getHeight() < super.getWidth()))
		{
			g.setColor(0);
			g.fillRect(0, 0, super.getWidth(), super.getHeight());

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0xFFFFFF);

			// The message is chosen by the first locale tag; any other locale gets only the black
			// screen.
			if (AppContext.localeTags[0].equals("en-GB"))
			{
				g.drawString("PLEASE REORIENTATE HANDSET SCREEN", 7, super.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			}
			else if (AppContext.localeTags[0].equals("fr-FR"))
			{
				g.drawString("R\u00c9ORIENTEZ L'\u00c9CRAN S'IL VOUS PLA\u00CET", 7, super.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			}
			else if (AppContext.localeTags[0].equals("es-ES"))
			{
				g.drawString("REORIENTA LA PANTALLA DEL MÓVIL", 7, super.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			}
			else if (AppContext.localeTags[0].equals("de-DE")) //ger
			{
				g.drawString("BITTE RICHTE DISPLAY NEU AUS", 7, super.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			}
			else if (AppContext.localeTags[0].equals("it-IT"))
			{
				g.drawString("RIPOSIZIONA SCHERMO", 7, super.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
			}

			// The first blocked paint moves the state to 1, and the second pauses the game and
			// moves it to 2, where it stays. So each blocked period pauses the game once.
			if (resizeState == 1)
			{
				GameController.pauseGame();
			}

			if (++resizeState > 2)
			{
				resizeState = 2;
			}

			return;
		}

		// When the orientation is allowed again, the screen is blanked and the logical size is
		// re-read. Unlike the constructor, no width/height swap is applied here.
		if (resizeState != 0)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());

			if (Settings.useFixedSize)
			{
				screenWidth = Settings.fixedWidth;
				screenHeight = Settings.fixedHeight;
			}
			else
			{
				screenWidth = getWidth();
				screenHeight = getHeight();
			}
		}

		resizeState = 0;

		if (backBuffer != null)
		{
			g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final CanvasGraphics getRenderer()
	{
		return renderer;
	}

	public final Image getDarkenedSnapshot()
	{
		// Each channel loses 200 and stops at 0, so (255, 230, 100) becomes (55, 30, 0). Alpha is
		// dropped and the resulting image is opaque.
		int[] rgb = new int[screenWidth * screenHeight];

		backBuffer.getRGB(rgb, 0, screenWidth, 0, 0, screenWidth, screenHeight);

		for (int i = 0; i < rgb.length; i++)
		{
			int r = (rgb[i] >> 16) & 0xFF;
			int g = (rgb[i] >> 8) & 0xFF;
			int b = rgb[i] & 0xFF;
			r = ((r < 200) ? 0 : (r-200));
			g = ((g < 200) ? 0 : (g-200));
			b = ((b < 200) ? 0 : (b-200));
			rgb[i] = r << 16 | g << 8 | b;
		}

		return Image.createRGBImage(rgb, screenWidth, screenHeight, false);
	}

	/**
	 * Reads the whole resource in 1024-byte chunks. A missing resource makes getResourceAsStream
	 * return null, so read throws, and the exception is rethrown after the streams are closed.
	 */
	private byte[] readResource(String path) throws IOException
	{
		int len = 0;

		byte[] buf = new byte[1024];

		InputStream is = null;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try
		{
			is = getClass().getResourceAsStream(path);

			while ((len = is.read(buf)) > 0)
			{
				bos.write(buf, 0, len);
			}

			bos.close();
			is.close();

			return bos.toByteArray();
		}
		catch (Exception e)
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				bos.close();
			}
			catch (Exception ee)
			{

			}

			throw e;
		}

	}

	public final void writeRecordStore(String recordName, String[] records)
	{
		RecordStore rs = null;
		System.out.println("Deleting " + recordName);
		// listRecordStores returns null when this suite has no stores, so the delete is tried only
		// when some store exists; a failed delete is ignored.
		if (RecordStore.listRecordStores() != null)
		{
			try
			{
				RecordStore.deleteRecordStore(recordName);
				System.out.println("Deleted " + recordName);
			}
			catch (Exception e)
			{

			}
		}
		else
		{
			System.out.println(recordName + " doesnt exist to delete");
		}

		try
		{
			System.out.println("Creating " + recordName);
			// The store is then opened or created, and each string is appended as one record in
			// array order using the platform default encoding. A failed add skips only that
			// record, and in a fresh store the record IDs start at 1, which readRecordStore's
			// index + 1 reads depend on.
			rs = RecordStore.openRecordStore(recordName, true);

			for (int i = 0; i < records.length; i++)
			{
				byte[] record;
				System.out.println("r" + i);
				record = records[i].getBytes();
				try
				{
					System.out.println("Writing " + records[i]);
					rs.addRecord(record, 0, record.length);
				}
				catch (Exception e)
				{
				}
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			try
			{
				if (rs != null)
				{
					rs.closeRecordStore();
				}
			}
			catch (Exception ee)
			{
			}
		}
	}

	/**
	 * Returns the records as strings in ID order 1..n, or null if the store is missing or any read
	 * fails.
	 */
	public static String[] readRecordStore(String recordName)
	{
		RecordStore rs;
		try
		{
			rs = RecordStore.openRecordStore(recordName, false);

			System.out.println("Found " + rs.getName());
			if (rs == null)
			{
				return null;
			}
			else
			{
				System.out.println("No. of records " + rs.getNumRecords());
				String[] records = new String[rs.getNumRecords()];
				for (int rsIndex = 0; rsIndex < rs.getNumRecords(); rsIndex++)
				{
					records[rsIndex] = new String(rs.getRecord(rsIndex + 1));
					System.out.println("reading " + records[rsIndex]);
				}
				rs.closeRecordStore();
				rs = null;
				return records;
			}
		}
		catch (Exception e)
		{
		}

		return null;
	}

	/**
	 * Sleeps for at least 30 ms; an interrupt ends the sleep early without an error.
	 */
	public static void sleepAtLeast(long duration)
	{
		try
		{
			if (duration < 30)
			{
				duration = 30;
			}

			Thread.sleep(duration);
		}
		catch (Exception e)
		{
		}
	}

	public final Image loadImage(String imageName)
	{
		try
		{
			byte[] imageBytes;

			// The name gets a leading slash and a .png suffix, so "skin2/city" reads
			// "/skin2/city.png"; any failure returns null.
			return Image.createImage(imageBytes = readResource("/" + imageName + ".png"), 0, imageBytes.length);
		}
		catch (Exception e)
		{
		}

		return null;
	}

}
