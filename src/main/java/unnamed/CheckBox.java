package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A button with a box that is checked or not, as the renderer draws it.
 */
public abstract class CheckBox extends Button {
    protected CheckBox(String text, Image image) {
        super(text, image);
    }

    public abstract boolean isChecked();
}
