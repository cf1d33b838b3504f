package com.renvatro.android.smartpanicsNG.features.common.searchaddress

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.address.PredictionAdapter
import app.geofence.AddressSelectListener
import app.util.PlacesSearch
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction

/**
 * Address search shown inside another screen (despite the name it is a Fragment): typing asks
 * Google Places for suggestions, and tapping one fetches its location and hands it to the
 * AddressSelectListener.
 */
class SearchAddressActivity : Fragment() {

    private var listener: AddressSelectListener? = null
    private val predictions = ArrayList<Prediction>()
    private lateinit var adapter: PredictionAdapter
    private lateinit var input: EditText
    private lateinit var list: ListView

    fun setAddressSelectListener(listener: AddressSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_address, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = view.findViewById(R.id.inputAddress)
        list = view.findViewById(R.id.listPredictions)
        adapter = PredictionAdapter(requireContext(), predictions, true)
        list.adapter = adapter
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                if (query.isBlank()) {
                    predictions.clear()
                    adapter.setItems(predictions)
                    return
                }
                PlacesSearch.searchAddresses(query) { result ->
                    if (!isAdded) return@searchAddresses
                    if (result == null) {
                        Toast.makeText(requireContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show()
                    } else if (query == input.text.toString()) {
                        predictions.clear()
                        predictions.addAll(result.predictions)
                        adapter.setItems(predictions)
                    }
                }
            }
        })
        list.setOnItemClickListener { _, _, position, _ ->
            val prediction = predictions[position]
            PlacesSearch.getPlaceDetails(prediction.placeId) { address ->
                if (address?.location != null) {
                    listener?.onAddressSelected(address)
                }
            }
        }
    }
}
