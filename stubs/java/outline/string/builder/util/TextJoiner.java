/*
 * Stand-in for an outside text-joining helper that no registry serves: begin starts a text and
 * join appends the given pieces to it, in order.
 */
package outline.string.builder.util;

public final class TextJoiner {
    public static StringBuilder begin(String first) {
        return new StringBuilder(first);
    }

    public static String join(StringBuilder text, String... pieces) {
        for (String piece : pieces) {
            text.append(piece);
        }
        return text.toString();
    }
}
