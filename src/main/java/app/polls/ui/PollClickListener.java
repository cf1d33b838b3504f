/*
 * Callback a poll row uses to report a click with its adapter position.
 */
package app.polls.ui;

import android.view.View;

public interface PollClickListener {
    public void onItemClick(int position, View v);
}
