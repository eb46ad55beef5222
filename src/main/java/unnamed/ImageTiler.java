package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTiler {
    private ImageTiler() {
    }

    /**
     * Covers the area with copies of the image, side by side from its top left corner.
     */
    public static void tile(Graphics g, Image image, int x, int y, int width, int height) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        for (int ty = y; ty < y + height; ty += image.getHeight()) {
            for (int tx = x; tx < x + width; tx += image.getWidth()) {
                g.drawImage(image, tx, ty, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
