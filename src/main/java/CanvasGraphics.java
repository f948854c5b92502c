import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the skins on the back buffer of a GameCanvas.
 */
public final class CanvasGraphics
{

	final Graphics graphics;

	public CanvasGraphics(Graphics graphics, GameCanvas canvas)
	{
		this.graphics = graphics;
	}

	public void setColor(int color)
	{
		graphics.setColor(color);
	}

	public void setColorRGB(int red, int green, int blue)
	{
		graphics.setColor(red, green, blue);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		graphics.fillRect(x, y, width, height);
	}

	public void drawImage(Image image, int x, int y)
	{
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawImage(Image image, int x, int y, int anchor)
	{
		graphics.drawImage(image, x, y, anchor);
	}

	/** Draws one frame of a strip of frames: the region at srcX, srcY of the image, at x, y. */
	public void drawRegion(Image image, int x, int y, int srcX, int srcY, int width, int height)
	{
		graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Fills the triangle from the centre to two points on the screen's edge. */
	public void drawSpoke(int centerX, int centerY, int x1, int y1, int x2, int y2, int color)
	{
		graphics.setColor(color);
		graphics.fillTriangle(centerX, centerY, x1, y1, x2, y2);
	}

}
