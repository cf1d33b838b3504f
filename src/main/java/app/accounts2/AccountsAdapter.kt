/*
 * Lists accounts in a RecyclerView, with one row per account showing the account's name and an
 * icon chosen by the adapter-wide viewType. Tapping a row builds a RequestServiceFormFragment
 * whose arguments carry that account's id and a prefixed name. HomeActivity then opens the
 * fragment with back navigation, using the activity's support FragmentManager.
 */
package app.accounts2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RequestServiceItemBinding
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFormFragment

class AccountsAdapter(
    private val accounts: ArrayList<Account>,
    private val context: Context,
    private val viewType: Int,
    private val loadingView: CardView
) :
    RecyclerView.Adapter<ItemTypeHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemTypeHolder {
        val binding = RequestServiceItemBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return ItemTypeHolder(binding)
    }

    override fun getItemCount() = accounts.size
    override fun onBindViewHolder(holder: ItemTypeHolder, position: Int) {
        holder.typeText.text = accounts[position].nombre
        // The constructor's viewType shadows the parameter of onCreateViewHolder, so every row
        // gets the same icon. Values other than 2 or 3 leave the icon unchanged.
        when (viewType) {
            2 -> holder.icon.setImageResource(R.drawable.ic_cuentas_moviles)
            3 -> holder.icon.setImageResource(R.drawable.ic_service_video)
        }
        holder.itemView.setOnClickListener { openRequestForm(position, it) }
    }

    private fun openRequestForm(position: Int, view: View) {
        loadingView.visibility = View.VISIBLE
        val requestFragment: Fragment = RequestServiceFormFragment()
        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        val manager: FragmentManager = (context as AppCompatActivity).supportFragmentManager
        val bundle = Bundle()
        // For an account named Casa this yields " - Casa". The form receives it under "name", and
        // the account id under "idCuenta".
        val name = " - " + accounts[position].nombre
        bundle.putString("idCuenta", accounts[position].id)
        bundle.putString("name", name)
        requestFragment.arguments = bundle
        HomeActivity.openFragmentWithBack(manager, requestFragment)
        loadingView.visibility = View.GONE
    }

}
