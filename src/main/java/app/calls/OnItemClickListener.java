/*
 * Callback that receives the adapter position of a clicked list row.
 */
package app.calls;

public interface OnItemClickListener {
    void onItemClick(int position);
}
