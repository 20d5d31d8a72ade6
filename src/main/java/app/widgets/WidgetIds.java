/*
 * Declares one fixed int identifier as a compile-time constant.
 */
package app.widgets;

public final class WidgetIds {
    public static final int widgetResource = 0x7f0a0262;
}
