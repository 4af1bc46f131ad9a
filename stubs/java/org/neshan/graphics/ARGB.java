/* Stand-in for the Neshan map SDK (neshan-android-sdk:mobile-sdk 0.9.x, not served by any registry),
 * written from this app's callers (AddLocationActivity). The map engine is not run: the objects keep
 * what they are given so it can be read back. */
package org.neshan.graphics;

/** A colour, kept as one 0xAARRGGBB value. */
public class ARGB {
    private final int argb;

    public ARGB(short r, short g, short b, short a) {
        this((a << 24) | (r << 16) | (g << 8) | b);
    }

    public ARGB(int argb) {
        this.argb = argb;
    }

    public int getARGB() {
        return argb;
    }
}
