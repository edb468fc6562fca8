package app.tallalia

import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment

class JunkScanCoroutine(val fragment: TallaLiaFragment){
    /**
     * Calling an instance starts the scan with an empty callback, so nothing is reported back
     * here.
     */
    operator fun invoke() {
        // The view model runs the scan as a job on its IO scope
        fragment.getJunkViewModel().scanJunk(callBack = {})
    }
}
