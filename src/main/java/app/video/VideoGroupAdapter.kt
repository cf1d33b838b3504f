/*
 * Backs a list widget with a list of video groups, showing each group's name in a row inflated
 * from item_videogroup and reporting taps to a pick listener by position. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, and binds the click handler again on every
 * call. setGroups only swaps the list and does not notify any observer.
 */
package app.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup

class VideoGroupAdapter(private var context: Context?, private var groups: List<VideoGroup>) : BaseAdapter() {
    private var listener: ItemPickListener? = null

    /**
     * Out-of-range positions yield null instead of throwing, so position 3 of a three-item list
     * returns null.
     */
    override fun getItem(position: Int): VideoGroup? = if (groups.isEmpty() || position < 0 || position >= groups.size) {
        null
    } else {
        groups[position]
    }

    class ViewHolder {
        var label : TextView? = null
    }

    fun setGroups(groups: List<VideoGroup>) {
        this.groups = groups
    }

    fun setListener(listener: ItemPickListener) {
        this.listener = listener
    }

    override fun getCount(): Int {
        return groups.size
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    companion object {
        private fun onItemClick(adapter: VideoGroupAdapter, position: Int, view: View) {
            adapter.listener?.onItemPicked(position)
        }
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        // Unlike getItem, this indexes the list directly, so position must be in range.
        val group: VideoGroup = groups[position]
        lateinit var holder: ViewHolder
        lateinit var row: View
        if (view == null) {
            holder = ViewHolder()
            val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            row = inflater.inflate(R.layout.item_videogroup, null)
            holder.label = row.findViewById<TextView>(R.id.labelName)
            row.tag = holder
        } else {
            holder = view.tag as ViewHolder
            row = view
        }
        holder.label?.text = group.getGroupName()
        // Set on every bind because a recycled row may still carry a handler for an earlier
        // position.
        row.setOnClickListener { onItemClick(this, position, it) }
        return row
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun isEnabled(position: Int): Boolean {
        // getItemViewType is not overridden, so it returns 0 for every row and each row reports
        // itself enabled.
        return getItemViewType(position) == 0
    }
}
