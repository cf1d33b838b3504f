/*
 * Callbacks of the view-type screen: next and accept with the column count, close, and the current
 * view type.
 */
package app.video3;

public interface ItemListActions {
    void onViewTypeNext(int columns);
    void onViewTypeAccepted(int columns);
    void onViewTypeClosed();
    int getViewType();
}
