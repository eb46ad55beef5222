package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A button with a round mark that is checked or not, as the renderer draws it.
 */
public abstract class Radio extends Button {
    protected Radio(String text, Image image) {
        super(text, image);
    }

    public abstract boolean isChecked();
}
