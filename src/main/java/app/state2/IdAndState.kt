/*
 * Holds a mutable pairing of a string id with a WorkState value.
 */
package app.state2

import work.WorkState

data class IdAndState(
    @JvmField var id: String,
    @JvmField var state: WorkState,
)
