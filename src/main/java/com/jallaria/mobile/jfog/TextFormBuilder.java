/*
 * Sets two boolean flags on the screen, creates an an(10, 1) element, applies a series of style
 * and flag calls to it, sets its content to the text and adds it through a_14.
 */
package com.jallaria.mobile.jfog;

import unnamed.an;
import unnamed.ax;
import unnamed.bk;

public abstract class TextFormBuilder {
    public static void buildTextForm(unnamed.j screen, String text) {
        bk form = new bk(2);
        screen.b_(false);
        screen.c(true);
        an te = new an(10, 1);
        te.a_11().b(-1);
        te.a_11().b(0, 0, 0, 0);
        te.a_11().a(0, 0, 0, 0);
        ax style = te.a_11();
        style.a(0, false);
        te.a_11().a(unnamed.i.b());
        te.m(false);
        te.d(false);
        te.g(true);
        te.l(true);
        // text must be non-null, because toString() is called on it.
        te.c(text.toString());
        screen.a_14(te);
    }
}
