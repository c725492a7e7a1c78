/*
 * Formats a byte count with binary or decimal prefixes: 1536 bytes, binary, gives exponent 1 and
 * "1.5 KiB"; below one unit it prints plain bytes.
 */
package mx.norvano.Utils;

public class TheUtility {

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
