package app.scope

/**
 * Native ad heights in dp for the junk cleaner screen: TallaLiaFragment sets them from the layout
 * type; adHeight is used for a new load and its shown result, showAdHeight for a cached ad.
 */
object ScopeHolder {
    var adHeight = 125
    var showAdHeight = 125
}
