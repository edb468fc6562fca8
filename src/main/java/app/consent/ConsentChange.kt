/*
 * Pairs a previous and current ConsentRecord and serializes both under "previous" and "current"
 * keys.
 */
package app.consent

import org.json.JSONObject

class ConsentChange(
    val previous: ConsentRecord,
    val current: ConsentRecord,
) {
    fun toJSONObject(): JSONObject = JSONObject()
        .put("previous", previous.toJSONObject())
        .put("current", current.toJSONObject())
}
