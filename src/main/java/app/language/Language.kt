package app.language

/**
 * One entry of the language list: the country whose flag is shown, the display name and the
 * locale code applied by AppCompatDelegate.
 */
data class Language(val countryCode: String, val name: String, val code: String, val flag: String) {
    // The language row shows the name as its title and the flag emoji beside it.
    @JvmField
    val displayName = name
    @JvmField
    val nativeName = flag
}
