package app.chat.adapter

import android.view.View
import android.widget.TextView
import com.renvatro.Smartpanics.LDSeguridad3.R

/**
 * Expects the inflated layout to contain all three text views; a missing id fails the cast.
 */
class MessageViewHolder(v: View) {
    private val ownerView: TextView = v.findViewById<View>(R.id.txtMessageOwner) as TextView
    val contentView: TextView = v.findViewById<View>(R.id.txtMessageContent) as TextView
    val timeView: TextView = v.findViewById<View>(R.id.txtMessageOwnerTime) as TextView
}
