/*
 * Gives the charging fragment's recycler view a two-column grid layout and attaches the supplied
 * selection adapter.
 */
package app.welvatix

import androidx.recyclerview.widget.GridLayoutManager
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import app.settings.ui.SelectionAdapter

class ChargingGridSetup( val fragment: ChargingAnimationFragment,  val adapter: SelectionAdapter) {


    fun setup() {
        fragment.binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            // The qualified this is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@ChargingGridSetup.adapter
        }
    }

}
