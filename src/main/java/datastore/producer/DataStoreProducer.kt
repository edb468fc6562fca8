/*
 * Wraps a function as a DataProducer: produce passes the preferences to it and returns its result,
 * which may be null.
 */
package datastore.producer

import datastore.DataProducer
import datastore.PreferencesData

class DataStoreProducer<T>(
    private val produceNewData: (PreferencesData) -> T?
) : DataProducer<T?> {
    override fun produce(preferences: PreferencesData): T? {
        return produceNewData(preferences)
    }
}
