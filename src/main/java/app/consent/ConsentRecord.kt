/*
 * Holds one consent entry's id, token and opt-in flag, and serializes them into a JSONObject.
 */
package app.consent

import org.json.JSONObject

class ConsentRecord(
    val id: String,
    val token: String,
    val optedIn: Boolean,
) {
    fun toJSONObject(): JSONObject = JSONObject()
        .put("id", id)
        .put("token", token)
        .put("optedIn", optedIn)
}
