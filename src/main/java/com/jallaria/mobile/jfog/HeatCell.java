package com.jallaria.mobile.jfog;

/**
 * A point of the fog to clear, with the heat that sets how far around it is cleared.
 */
final class HeatCell {
    final int x;
    final int y;
    final int heat;

    HeatCell(int x, int y, int heat) {
        this.x = x;
        this.y = y;
        this.heat = heat;
    }
}
