/*
 * Callbacks for selecting, removing or refreshing list items by position, plus their count.
 */
package app.video3;

public interface ItemListActions {
    void onItemSelected(int position);
    void onItemRemoved(int position);
    void onRefresh();
    int getItemCount();
}
