package pageindicator.util;

import ui.scan.Orientation;
import ui.scan.ReaderOptions;

/**
 * Where the dots of the indicator sit. Options used: maxAttempts = dot count, columns = radius,
 * lineSpacing = space between dots, offsetX/rowSpan = left/top padding, lineCount = stroke.
 */
public final class CoordinateUtils {

    private CoordinateUtils() {
    }

    /** Centre of a dot along the row (x when horizontal, y when vertical). */
    public static int toCoordinate(ReaderOptions options, int position) {
        int radius = options.getColumns();
        int start = options.getOrientation() == Orientation.HORIZONTAL ? options.getOffsetX() : options.getRowSpan();
        int stroke = options.getLineCount();
        return start + radius + stroke + position * (2 * radius + 2 * stroke + options.getLineSpacing());
    }

    /** Centre of the dots across the row (y when horizontal, x when vertical). */
    public static int crossCoordinate(ReaderOptions options) {
        int start = options.getOrientation() == Orientation.HORIZONTAL ? options.getRowSpan() : options.getOffsetX();
        return start + options.getColumns() + options.getLineCount();
    }

    /** The dot the running animation leaves (stride = selected, rotation = last selected, padding = selecting). */
    public static int fromPosition(ReaderOptions options) {
        return options.isLocked() ? options.getStride() : options.getRotation();
    }

    /** The dot the running animation goes to. */
    public static int toPosition(ReaderOptions options) {
        return options.isLocked() ? options.getPadding() : options.getStride();
    }

    /** The dot under a touch along the row, or -1. */
    public static int positionAt(ReaderOptions options, float along) {
        for (int i = 0; i < options.getMaxAttempts(); i++) {
            int center = toCoordinate(options, i);
            int half = options.getColumns() + options.getLineCount() + options.getLineSpacing() / 2;
            if (along >= center - half && along <= center + half) {
                return i;
            }
        }
        return -1;
    }
}
