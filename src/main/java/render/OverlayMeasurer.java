package render;

import android.util.Pair;
import android.view.View;

import ui.scan.Orientation;
import ui.scan.ReaderOptions;

/** Size the indicator wants for its dots and paddings, fitted into the measure specs it is given. */
public class OverlayMeasurer {

    public Pair<Integer, Integer> measure(ReaderOptions options, int widthMeasureSpec, int heightMeasureSpec) {
        int count = options.getMaxAttempts();
        int dot = 2 * (options.getColumns() + options.getLineCount());
        int row = count == 0 ? 0 : dot * count + options.getLineSpacing() * (count - 1);
        int along = options.getOffsetX() * 2 + row;
        int across = options.getRowSpan() * 2 + dot;
        boolean horizontal = options.getOrientation() == Orientation.HORIZONTAL;
        int width = View.resolveSize(horizontal ? along : across, widthMeasureSpec);
        int height = View.resolveSize(horizontal ? across : along, heightMeasureSpec);
        return new Pair<>(width, height);
    }
}
