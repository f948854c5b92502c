import javax.microedition.lcdui.Image;

/**
 * A skin: loaded one step a frame, then updated and drawn each frame.
 */
public abstract class Scene
{

	int stepIndex = 0;

	int skinIndex;

	String skinPath;

	int loopStart;

	int loopEnd;

	int backgroundColor;

	Image skinImage;

	Image gradientImage;

	/** One loading step; true when the skin is loaded. */
	abstract boolean loadStep();

	abstract void drawFrame(CanvasGraphics g);

	void updateFrame()
	{
	}

}
