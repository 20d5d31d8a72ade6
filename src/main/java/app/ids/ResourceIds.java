/*
 * Declares three fixed int identifiers as compile-time constants, so Java copies their values into
 * any code that reads them.
 */
package app.ids;

public final class ResourceIds {
    public static final int firstResource = 0x7f0a00df;
    public static final int secondResource = 0x7f0a01e7;
    public static final int thirdResource = 0x7f0a0266;
}
