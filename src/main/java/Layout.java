/**
 * The play area's positions, from the screen size: it spans the screen above the soft key bar.
 */
public final class Layout
{

	static int margin = 4;

	static int topY = 0;

	static int bottomY = GameCanvas.screenHeight - GameCanvas.softkeyBarHeight;

	static int contentWidth = GameCanvas.screenWidth;

	static int contentHeight = bottomY - topY;

	// The sky spans the play area, so its floor (skyBottom + contentHeight) is bottomY.
	static int skyBottom = topY;

	static int moonX = contentWidth * 2 / 3;

	static int skinWidth;

}
