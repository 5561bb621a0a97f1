// Stands in for the adfurikun SDK's string helper (an obfuscated class)
package a3;

public final class f_2 {

    private f_2() {
    }

    /** True when the text is empty or only white space. */
    public static boolean c(String text) {
        return text.isBlank();
    }
}
