/*
 * Runs a falling-strip background scene. loadStep prepares a random generator, the images and the
 * per-strip arrays, one step per call. drawFrame then paints, each frame, a colour fill, a
 * gradient, nine strips moving downward and a grid of hollow squares. The strip arrays and images
 * are static and indexed 0..8 in parallel, so drawFrame relies on loadStep having reached its last
 * step.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class SkinAnimationScreen extends Scene {
    private static int          stripX[];
    private static int          stripY[];
    private static int          stripWidth[];
    private static int          stripHeight[];
    private static int          stripSpeed[];
    private static Random       random;

    /**
     * Runs one step per call and advances stepIndex. It returns false after a step has run and
     * true on the seventh call. The steps must keep this order: case 0 makes the Random, and case
     * 3 allocates the arrays that case 5 fills.
     */
    final boolean loadStep() {
        switch(stepIndex++) {
        case 0:
            skinIndex = 9;
            random = new Random(System.currentTimeMillis());
            skinPath = "/skin9/";
            loopStart = 4800;
            loopEnd = 6400;
            break;

        case 1:
            backgroundColor = 0xFFAA11;
            skinImage = AppContext.canvas.loadImage("skin9/skin");
            Layout.skinWidth = skinImage.getWidth();
            break;

        case 2:
            gradientImage = AppContext.canvas.loadImage("skin9/grad");
            break;

        case 3:
            stripImages = new Image[9];
            stripX = new int[9];
            stripY = new int[9];
            stripWidth = new int[9];
            stripHeight = new int[9];
            stripSpeed = new int[9];
            break;

        case 4:
            squareImage = AppContext.canvas.loadImage("skin9/squarehollow");
            break;

        case 5:
            for(int i = 0; i < 9; i++) {
                stripImages[i] = AppContext.canvas.loadImage("skin9/strip" + (i + 1));
                stripWidth[i] = stripImages[i].getWidth();
                stripHeight[i] = stripImages[i].getHeight();
                // X lies in [-width, screenWidth - width), so a strip may start partly off the
                // left edge. A Y of -height puts it just above the top.
                stripX[i] = random.nextInt(GameCanvas.screenWidth) - stripWidth[i];
                stripY[i] = 0 - stripHeight[i];
                stripSpeed[i] = 1;
            }

            break;

        default:
            return true;
        }
        return false;
    }

    final void drawFrame(CanvasGraphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(gradientImage, 0, 0);
        graphics.setColorRGB(255, 235, 14);
        for(int i = 0; i < 9; i++) {
            graphics.drawImage(stripImages[i], stripX[i], stripY[i]);
            // Speed is always 1, so strip i falls i+1 pixels per frame; for example, strip index 2
            // moves 3 pixels.
            stripY[i] = stripY[i] + stripSpeed[i] * (i + 1);
            // Once a strip is fully below the bottom edge, it is placed above the top again at a
            // new random X.
            if(stripY[i] > GameCanvas.screenHeight + stripHeight[i]) {
                stripX[i] = random.nextInt(GameCanvas.screenWidth) - stripWidth[i];
                stripY[i] = 0 - stripHeight[i];
            }
        }

        // Squares tile every 48 pixels in both directions, shifted down by Layout.topY.
        for(int j = 0; j < GameCanvas.screenWidth; j += 48) {
            for(int k = 0; k < GameCanvas.screenHeight; k += 48) {
                graphics.drawImage(squareImage, j, k + Layout.topY);
            }
        }
    }

    private static Image stripImages[];
    private static Image squareImage;
    private static Image gradientImage;
}
