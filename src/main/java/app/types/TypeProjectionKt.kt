/*
 * Builds an invariant KTypeProjection for the given type.
 */
package app.types

import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

fun invariant(type: KType): KTypeProjection {
    return KTypeProjection(KVariance.INVARIANT, type)
}
