package app.game;

public final class ResourceIds {
    public static final int firstResId;
    public static final int secondResId;

    static {
        // Fixed resource ids assigned once at class load; keep them in step with the generated
        // resource table.
        firstResId = 2131755013;
        secondResId = 2131755014;
    }
}
