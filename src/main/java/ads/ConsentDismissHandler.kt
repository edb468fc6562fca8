package ads

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/** Ends consent gathering when the consent form is dismissed (or was not needed). */
class ConsentDismissHandler(private val listener: ConsentManager.OnConsentGatheringCompleteListener) :
    ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        listener.consentGatheringComplete(formError)
    }
}
