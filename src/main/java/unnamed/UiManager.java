package unnamed;

import java.util.Hashtable;

/**
 * Holds the theme and the renderer of the toolkit.
 */
public final class UiManager {
    private static UiManager instance;
    private final WidgetRenderer metrics = new WidgetRenderer();
    private Hashtable theme = new Hashtable();

    private UiManager() {
    }

    public static synchronized UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    public void setTheme(Hashtable theme) {
        this.theme = theme;
    }

    /**
     * @return a new skin from the theme, for one widget
     */
    public Skin getSkin(String name) {
        return new Skin(theme, name);
    }

    public WidgetRenderer getMetrics() {
        return metrics;
    }
}
