package ads

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(context: FragmentActivity) {

    companion object {
        @Volatile
        private var instance: ConsentManager? = null
    }


    /**
     * Read once when the manager is built, from the activity passed in.
     */
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)
}
