/*
 * Opens a fixed policy web page through the host fragment when the span's text is tapped.
 */
package spans

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * The onboarding "Usage and diagnostics" link: opens the app's policy page.
 */
class LinkClickSpan(private val fragment: Fragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home")))
        } catch (_: Exception) {
            // If starting the view intent throws, for instance with no app to handle it, a short
            // toast shows instead.
            Toast.makeText(widget.context, "Links are down", Toast.LENGTH_SHORT).show()
        }
    }
}
