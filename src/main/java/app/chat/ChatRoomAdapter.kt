/*
 * Lists chat rooms in a RecyclerView, one ChatMessage per row, showing its name and last
 * modification text and coloring the name by status. Tapping a row builds a ChatFragment whose
 * arguments carry the room key, status, name and date. It then opens that fragment either through
 * HomeActivity's helper or by replacing the flChat container and adding the transaction to the
 * back stack.
 */
package app.chat

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatItemBinding
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatMessage
import com.renvatro.android.smartpanicsNG.features.chat.ChatFragment
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity

class ChatRoomAdapter(
    private val items: ArrayList<ChatMessage>,
    private val context: Context,
    private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<ChatViewHolder>() {

    /**
     * Holds the name view's colors as first inflated, so a recycled row that was turned green can
     * be put back to the layout's colors.
     */
    private lateinit var defaultNameColors: ColorStateList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val binding = ChatItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = ChatViewHolder(binding)
        // Only the first holder created supplies these colors; every later row reuses them.
        if (!::defaultNameColors.isInitialized) {
            defaultNameColors = holder.nameText.textColors
        }
        return holder
    }

    override fun getItemCount() = items.size


    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.nameText.text = items[position].chs_name
        holder.lastModifiedText.text = items[position].chs_lastModification
        // Status "1" turns the name green; other values restore the layout's default color.
        if (items[position].chs_status == "1") {
            holder.nameText.setTextColor(Color.GREEN)
        } else {
            holder.nameText.setTextColor(defaultNameColors)
        }
        holder.itemView.setOnClickListener {
            val fragment = ChatFragment()
            val bundle = Bundle()
            // The bundle keys idRoom, idEnable, nameUser and date are what ChatFragment receives
            // as its arguments.
            bundle.putString("idRoom", items[position].chs_idKey)
            bundle.putString("idEnable", items[position].chs_status)
            bundle.putString("nameUser", items[position].chs_name)
            bundle.putString("date", items[position].chs_lastModification)
            fragment.arguments = bundle

            // The navigation path depends on the Context's concrete Activity type: HomeActivity
            // uses its own helper with fragmentManager, while any other Activity replaces flChat
            // directly and can return with back.
            if(context as Activity is HomeActivity) {
                HomeActivity.openFragmentWithBack(fragmentManager, fragment)
            } else   fragmentManager.beginTransaction().replace(R.id.flChat, fragment).addToBackStack(null).commit()
        }
    }
}
