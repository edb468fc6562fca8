// From src/main/java/app/ui/listeners/ActionClickListener.kt, ActionClickListener(target, kind).onClick.
// Kinds 9/10 InMobi (com.inmobi.media.E8_2, x2), 11 AppLovin MaxNativeAdView.b, 12 material datepicker l_2, 13 material
// clear-text end icon (TextFieldHolder), 14 ScreenController, else material password toggle (PasswordToggleHelper).

import app.textfield.PasswordToggleHelper
import app.textfield.ScreenController
import app.textfield.TextFieldHolder
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.inmobi.media.E8_2
import com.inmobi.media.x2

            9 -> E8_2.a(target as E8_2, view)

            10 -> x2.a(target as x2, view)

            11 -> MaxNativeAdView.b(target as MaxNativeAd, view)

            12 -> {
                (target as com.google.android.material.datepicker.l_2).g()
                throw NullPointerException()
            }

            13 -> {
                val holder = target as TextFieldHolder
                val editText = holder.editText
                // With no edit text the click does nothing. Otherwise any text is cleared and the
                // holder refreshes its state.
                if (editText != null) {
                    editText.text?.clear()
                    holder.refreshState()
                }
            }

            14 -> (target as ScreenController).handleClick()

            else -> {
                val helper = target as PasswordToggleHelper
                // Returns early when no password field is attached, so the !! on the next line
                // cannot fail here.
                helper.passwordField ?: return

                // The cursor end is read before the transformation changes so it can be put back
                // afterwards.
                val selectionEnd = helper.passwordField!!.selectionEnd

                helper.passwordField?.apply {
                    // A PasswordTransformationMethod means the text is hidden, so it is removed.
                    // Any other method, or none, is replaced by the shared password instance.
                    if (this.transformationMethod is PasswordTransformationMethod) {
                        // Show password
                        this.transformationMethod = null
                    } else {
                        // Hide password
                        this.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                }

                // Restore the cursor position
                if (selectionEnd >= 0) {
                    // A negative selectionEnd means there was no cursor, and nothing is restored.
                    helper.passwordField?.setSelection(selectionEnd)
                }

                helper.refreshState()
            }
