/*
 * Shows providers as center-cropped, round-cornered images in a RecyclerView and reports taps
 * through ProviderImageListener. Each image is loaded by Glide from a URL built from companyId and
 * the provider's id. The adapter keeps two lists: allProviders holds the constructor's list, and
 * providers holds the rows shown. filter() rebuilds providers from allProviders, and getItemCount
 * and onBindViewHolder both read providers, so they follow the latest filter.
 */
package providers.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvatro.Smartpanics.LDSeguridad3.R
import provider.Provider
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
class ProviderImageAdapter(
    private val context: Context,
    private var providers: List<Provider>,
    private val companyId: Int,
    private val imageProviderInterface: ProviderImageListener
) : RecyclerView.Adapter<ProviderImageAdapter.ImageViewHolder>() {
    // Full, unfiltered list that filter() searches through
    private var allProviders: List<Provider> = providers

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderImageAdapter.ImageViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_busisness, parent, false)
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return providers.size
    }

    /**
     * An empty filterText matches every nombre, which restores the full list.
     */
    fun filter(filterText: String) {
        val filteredList = mutableListOf<Provider>()
        allProviders.forEach {
            // Keeps a provider only when its nombre contains filterText, ignoring case. The match
            // runs on the full list each time, so a shorter query widens the result again.
            if (it.nombre.contains(filterText, true)) filteredList.add(it)
        }
        this.providers = filteredList
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProviderImageAdapter.ImageViewHolder, position: Int) {
        // position indexes the filtered list, not allProviders.
        val provider = providers[position]
        val imageUrl =
            "https://images.example/providerImages/${companyId}/${provider.id}.jpeg"

        Log.d("ImageProviderAdapter", "Imagen: $imageUrl")
        Glide.with(holder.imageView.context)
            .load(imageUrl)
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(25))
            .placeholder(ColorDrawable(Color.GRAY)) // Imagen mientras se carga
            .into(holder.imageView)

        // The listener is set again on each bind, so a recycled view reports its current provider.
        holder.imageView.setOnClickListener {
            imageProviderInterface.onProviderSelected(provider)
        }
    }
}
