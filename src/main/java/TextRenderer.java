/*
 * Writes a string in white, small bold system font, at the given point and anchor.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Writes the soft key labels.
 */
public final class TextRenderer
{

	public void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		// Every call replaces the caller's current colour and font on the graphics object.
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(text, x, y, anchor);
	}

}
