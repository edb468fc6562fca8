/*
 * Wraps the User Messaging Platform consent information behind a lazily created single instance.
 * gatherConsent requests a consent info update, and canRequestAds reads the current state on each
 * access.
 */
package ads

import androidx.fragment.app.FragmentActivity
import app.alarm.support.AppCallbacks
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(context: FragmentActivity) {

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        /**
         * Uses double-checked locking on the volatile field. Only the first caller's activity is
         * used to obtain the consent information; later arguments are ignored.
         */
        fun getInstance(context: FragmentActivity): ConsentManager =
            instance ?: synchronized(this) { instance ?: ConsentManager(context).also { instance = it } }
    }

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    val canRequestAds: Boolean get() = consentInformation.canRequestAds()

    /** Updates the consent information, shows the form where required, then calls the listener. */
    fun gatherConsent(activity: FragmentActivity, listener: OnConsentGatheringCompleteListener) {
        val params = ConsentRequestParameters.Builder().build()
        // The error lambda hands the FormError to the listener, while the success path goes
        // through AppCallbacks with code 0.
        consentInformation.requestConsentInfoUpdate(
            activity, params,
            AppCallbacks(0, activity, listener),
        ) { error -> listener.consentGatheringComplete(error) }
    }
}
