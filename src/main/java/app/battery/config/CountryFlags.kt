package app.battery.config


object CountryFlags {

    /**
     * The map is built on first access.
     */
    @JvmField
    val regionalIndexMap: Lazy<*> = lazy(ConfigSupplier(0))

    // Maps the first two letters of the code to code points and joins them.
    @JvmStatic
    fun toFlagEmoji(countryCode: String): String {
        // Letters missing from the map give code point 0. Codes shorter than two letters give
        // fewer symbols.
        return countryCode.uppercase()
            .take(2)
            .map { (regionalIndexMap.value as Map<*, *>)[it] as Int? ?: 0 }
            .joinToString(separator = "") { String(Character.toChars(it)) }
    }
}
