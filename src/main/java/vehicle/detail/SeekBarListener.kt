package vehicle.detail

import android.widget.SeekBar

/**
 * Moves the route view to the position the user drags the seek bar to; progress counts positions
 * from 1, so progress 3 shows the third position (index 2).
 */
class SeekBarListener(private val fragment: VehicleDetailMapFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser && progress > 0) {
            fragment.showPosition(progress - 1)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
