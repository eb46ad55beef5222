package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An icon: a picture that widgets draw.
 */
public class Controller {
    private static final Controller DEFAULT = new Controller(null);
    private final Image image;

    public Controller(Image image) {
        this.image = image;
    }

    /**
     * @return the icon that shows nothing
     */
    public static Controller getDefault() {
        return DEFAULT;
    }

    public static Image loadImage(String name) throws IOException {
        return Image.createImage(name);
    }

    Image getImage() {
        return image;
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /**
     * @return whether the icon animates; a still picture never does
     */
    public boolean isActive() {
        return false;
    }
}
