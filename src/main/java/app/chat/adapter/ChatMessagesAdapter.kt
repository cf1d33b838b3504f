/*
 * Feeds a list view with chat messages and picks a "mine" or "other" row layout by comparing each
 * sender id with the numeric spid. When the first message has status "2", getCount trims the list
 * so that it ends at a message with a fixed closing text. Every later lookup by position then
 * works on the trimmed list. Each row shows the message text and its creation time, and the chat's
 * initial message is prefixed with the username.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatMessage
import com.renvatro.Smartpanics.LDSeguridad3.R

class ChatMessagesAdapter(private val context: Context?, private  var messages : ArrayList<ChatMessage>, spid: String) :
    BaseAdapter() {

    /**
     * Parsed once at construction; a non-numeric spid throws NumberFormatException here.
     */
    private val ownerId: Int =
        spid.toInt()



    /**
     * Keeps the messages from index 0 up to the last one that has status "2" and the fixed closing
     * text. Example: five messages with the closing text at index 3 leave four. With no match,
     * limitIndex stays 0 and only the first message remains.
     */
    private fun filterClosedChat() {
        var limitIndex = 0
        messages.forEach {
            if (it.chs_status=="2") {
                if (it.cms_message=="El chat fue cerrado por el operador") {
                    limitIndex = messages.indexOf(it)
                }
            }
        }
        val summaryList = ArrayList<ChatMessage>()
        messages.forEach {
            if (messages.indexOf(it) <= limitIndex) {
                summaryList.add(it)
            }
        }
         // Replaces the list before getCount reports its size.
         messages=summaryList
    }

    override fun getCount(): Int {
        // The closed check looks only at the first message's status.
        if (messages.isNotEmpty() && messages[0].chs_status=="2") {
            filterClosedChat()
        }
        return messages.size
    }

    override fun getItem(position: Int): Any {
        return messages[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Matches the two values that getItemViewType returns, so recycled rows come back with the
     * layout of their own type.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    // 1: message sent by this user, 0: message from someone else
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        // A null sender id throws here, and a non-numeric one throws NumberFormatException.
        return if ((message.cms_fromObjectId)!!.toInt()== ownerId) {
            1
        } else {
            0
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var viewItem: View? = convertView
        val message = messages[position]
        val type = getItemViewType(position)
        val holder: MessageViewHolder

        // Inflation happens only for a new row; a recycled row already carries its holder in the
        // tag.
        if (convertView == null) {
            val inflater : LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layoutId: Int =
                if (type == 1) R.layout.item_message_mine else R.layout.item_message_other
            viewItem = inflater.inflate(layoutId, parent, false)
            holder = MessageViewHolder(viewItem)
            viewItem!!.tag = holder
        } else {
            holder = convertView.tag as MessageViewHolder
        }

        val cm = message.cms_message
        val cmUpper = cm?.uppercase()
        val initMessage = context?.getString(R.string.chat_initial_message)?.uppercase()
        // Both sides are upper-cased, so the check ignores case; a match with a non-empty username
        // becomes "username message".
        val cmMessage = if (cmUpper.equals(initMessage) && message.username != null && message.username != "") {
            message.username + " " + message.cms_message
        } else {
            message.cms_message
        }
        holder.contentView.text = cmMessage
        holder.timeView.text = message.cms_dateCreated
        return viewItem
    }

}
