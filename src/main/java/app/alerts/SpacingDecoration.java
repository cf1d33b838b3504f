/*
 * Adds a fixed gap under every RecyclerView item, and the same gap above each item in the first
 * row of a grid that is columnCount wide.
 */
package app.alerts;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpace;
    private final int columnCount;

    public SpacingDecoration(int bottomSpace, int columnCount) {
        this.bottomSpace = bottomSpace;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With columnCount 3, adapter positions 0 to 2 also get the top gap.
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = bottomSpace;
        // items of the first row also get spacing on top
        if (position < columnCount)
            outRect.top = bottomSpace;
    }
}
