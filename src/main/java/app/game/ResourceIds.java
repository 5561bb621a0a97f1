/*
 * Holds two fixed integer resource ids, assigned once in a static initializer.
 */
package app.game;

public final class ResourceIds {
    public static final int introJResId;
    public static final int introEResId;

    static {
        introJResId = 2131755013;
        introEResId = 2131755014;
    }
}
