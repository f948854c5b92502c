/**
 * The handset's screen, key and pause settings, for a 240x320 portrait handset.
 */
public final class Settings
{

	static boolean useFixedSize = false;

	static int fixedWidth = 240;

	static int fixedHeight = 320;

	static boolean allowSwapSize = false;

	static boolean blockPortrait = false;

	static boolean blockLandscape = true;

	// Pause when two paints are further apart than stallThresholdMs, while a skin runs.
	static boolean stallCheckEnabled = true;

	static boolean stallCheckActive = false;

	static long stallThresholdMs = 3000;

	// The handset's own key codes, used in place of the MIDP ones when keyMapping is on.
	static boolean keyMapping = false;

	static int digit0 = 48, digit1 = 49, digit2 = 50, digit3 = 51, digit4 = 52;

	static int digit5 = 53, digit6 = 54, digit7 = 55, digit8 = 56, digit9 = 57;

	static int starKey = 42, hashKey = 35;

	static int leftSoftKey = -6, rightSoftKey = -7;

	static int upKey = -1, downKey = -2, leftKey = -3, rightKey = -4, fireKey = -5;

}
