package app.chat.adapter

import android.view.View
import android.widget.TextView
import com.renvatro.Smartpanics.LDSeguridad3.R

/**
 * Expects the inflated layout to contain all three text views; a missing id throws when the
 * holder is built.
 */
class MessageViewHolder(v: View) {
    private val ownerView: TextView = v.findViewById(R.id.txtMessageOwner)
    val contentView: TextView = v.findViewById(R.id.txtMessageContent)
    val timeView: TextView = v.findViewById(R.id.txtMessageOwnerTime)
}
