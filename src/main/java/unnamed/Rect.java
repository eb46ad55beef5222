package unnamed;

public final class Rect {
    private int x;
    private int y;
    private final Size size;

    public Rect(int x, int y, Size size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public Rect(int x, int y, int width, int height) {
        this(x, y, new Size(width, height));
    }

    public Rect(Rect other) {
        this(other.x, other.y, other.size.getWidth(), other.size.getHeight());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Size getSize() {
        return size;
    }

    public boolean intersects(int ox, int oy, int ow, int oh) {
        return ox < x + size.getWidth() && x < ox + ow && oy < y + size.getHeight() && y < oy + oh;
    }

    /**
     * @return true if this rectangle holds the whole of the other one
     */
    public boolean contains(int ox, int oy, int ow, int oh) {
        return contains(ox, oy, ow, oh, x, y, size.getWidth(), size.getHeight());
    }

    public boolean contains(Rect other) {
        return contains(other.x, other.y, other.size.getWidth(), other.size.getHeight());
    }

    /**
     * @return true if the area (ax, ay, aw, ah) holds the whole of the rectangle (x, y, w, h)
     */
    public static boolean contains(int x, int y, int w, int h, int ax, int ay, int aw, int ah) {
        return x >= ax && y >= ay && x + w <= ax + aw && y + h <= ay + ah;
    }
}
