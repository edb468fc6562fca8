/*
 * Stores the formatted base junk size in a bundle on fragment.savedState, waits 1.5 seconds, then
 * resumes TallaLiaResultContinuation on the main thread.
 */
package app.tallalia

import android.os.Bundle
import android.util.Log
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CleanedDataBundleAction(fragment: TallaLiaFragment) {
    val bundle = Bundle()
    val cleaned_data = TallaLiaFragment.formatBytes(fragment.junkViewModel.baseSize)
    Log.d("WASD", "makeBundle:${fragment.junkViewModel.baseSize} ")
    cleaned_data?.let {
        Log.d("WASD","makeBundle:${cleaned_data.first} ")
    }
    // The two parts of the formatBytes pair are joined with no separator; a null pair makes each
    // part print as "null".
    bundle.putString("cleaned_data","${cleaned_data?.first}${cleaned_data?.second}"
    )
    fragment.savedState = bundle
    delay(1500)

    withContext(Dispatchers.Main){

        TallaLiaResultContinuation(fragment, null).invoke(this, null)

    }

}
