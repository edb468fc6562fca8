package app.temperature

import android.content.Context
import android.content.ContextWrapper

/**
 * The base context of MainActivity, already configured with the saved language.
 */
class LocaleContextWrapper(base: Context) : ContextWrapper(base)
