/*
 * Groups small stateless helpers that each perform one step: hash arithmetic, text built with
 * StringBuilder, wrapping a primitive in a new object that is passed to a lambda, map and list
 * insertions, logging, and paired registry calls. The object holds no state, so its functions can
 * be called in any order. Helpers that take a StringBuilder, map or list change that argument in
 * place and leave the change visible to the caller.
 */
package com.ironsource.adqualitysdk.sdk.i

import android.util.Pair
import com.ironsource.n9_2
import com.ironsource.sdk.utils.Logger

object A_2 {

    fun A(dec: j9.b_2, baseName: String, desc: i9.g_2, methodName: String, klass: i9.g_2): Boolean =
        dec.e(klass)

    // --- HashCode patterns ---

    fun a(multiplier: Int, offset: Int, other: Int): Int =
        (multiplier.hashCode() + offset) * other

    /**
     * Starts from the string's hash, so b(1, 2, "ab") is ((97 * 31 + 98) + 1) * 2 = 6212; the
     * product wraps on Int overflow.
     */
    fun b(multiplier: Int, offset: Int, other: String): Int =
        (other.hashCode() + multiplier) * offset

    // --- Constructor delegation ---

    fun c(name: String, sizeResId: String, metadataName: String): e0.g_2 =
        e0.g_2(metadataName)

    // --- Lambda invocations ---

    fun e(i: Int, ifNullLambda: Function1<y8.x_2, Any?>): Any? =
        ifNullLambda.invoke(y8.x_2(i))

    /**
     * Builds a new y8.A_2 from the Long and returns whatever the lambda returns, which may be
     * null.
     */
    fun f(i: Long, ifNullLambda: Function1<y8.A_2, Any?>): Any? =
        ifNullLambda.invoke(y8.A_2(i))

    fun d(i: Byte, ifNullLambda: Function1<y8.u_2, Any?>): Any? =
        ifNullLambda.invoke(y8.u_2(i))

    fun h(i: Short, ifNullLambda: Function1<y8.E_2, Any?>): Any? =
        ifNullLambda.invoke(y8.E_2(i))

    // --- ArrayList access ---

    fun g(arrayList: ArrayList<*>, offset: Int): Any? =
        arrayList[arrayList.size - offset]

    // --- String concatenation ---

    fun i(i: Int, text: String): String =
        "${i}${text}"

    /**
     * Uses the runtime class name of the boxed number, not its value, so j(5, "x") gives
     * "java.lang.Integerx".
     */
    fun j(text: Number, s: String): String =
        text.javaClass.name + s

    /**
     * Appends the Int's decimal digits, so k("id", 7) gives "id7".
     */
    fun k(text: String, i: Int): String =
        StringBuilder(text).append(i).toString()

    fun l(a: String, b: String, c: String, d: String, e: String): String =
        StringBuilder(a).append(b).append(c).append(d).append(e).toString()

    // --- StringBuilder ---

    fun q(s: String, constant: String, apiName: String): StringBuilder =
        StringBuilder(s).append(constant).append(apiName)

    fun r(a: String, b: String, c: String, d: String, e: String): StringBuilder =
        StringBuilder(a).append(b).append(c).append(d).append(e)

    /**
     * Appends to the caller's builder, so the returned string also holds everything the builder
     * already contained.
     */
    fun m(sb: StringBuilder, i: Int, char: Char): String =
        sb.append(i).append(char).toString()

    fun n(sb: StringBuilder, i: String, char: Char): String =
        sb.append(i).append(char).toString()

    /**
     * intern() returns the pooled instance of the same characters, so the text equals plain
     * concatenation.
     */
    fun o(sb: StringBuilder, text: String, s: String): String =
        sb.append(text.intern()).append(s).toString()

    fun p(sb: StringBuilder, key: String, content: String, extra: String): String =
        sb.append(key).append(content).append(extra).toString()

    fun s(apiName: String, e: Throwable): StringBuilder {
        n9_2.d().a(e)
        // The builder holds only apiName; the throwable's text is not added to it.
        return StringBuilder(apiName)
    }

    // --- Collections ---

    fun t(map: LinkedHashMap<Any?, ArrayList<Any>>, key: Any?): ArrayList<Any> {
        val list = ArrayList<Any>()
        // Replaces any list already stored under key, and returns the very instance the map now
        // holds so the caller can fill it.
        map[key] = list
        return list
    }

    fun u(map: MutableMap<Any?, ArrayList<Any>>, key: Any?): ArrayList<Any> {
        val list = ArrayList<Any>()
        // Whether a null key is accepted depends on the map implementation passed in.
        map[key] = list
        return list
    }

    fun v(iterable: Iterable<*>, iterableName: String, transform: Function1<*, *>, transformName: String): Iterator<*> =
        iterable.iterator()

    fun w(sizeResId: Int, map: HashMap<String, Int>, name: String, containerId: Int, metadataName: String) {
        map[name] = sizeResId
        // The second put runs last, so if name equals metadataName, containerId is the value that
        // remains.
        map[metadataName] = containerId
    }

    // --- Logging ---

    fun x(a: String, b: String, c: String, tag: String) {
        // The tag is the last parameter but is passed first to Logger.i.
        Logger.i(tag, StringBuilder(a).append(b).append(c).toString())
    }

    fun y(a: String, b: String, list: ArrayList<Pair<String, String>>) {
        // Always appends a new Pair, so duplicate pairs are kept.
        list.add(Pair(a, b))
    }

    // --- DI registration ---

    fun z(registry: n6.c_2, first: Class<*>, firstProvided: Class<*>, second: Class<*>, secondProvided: Class<*>) {
        registry.register(first).provides(firstProvided)
        // The second registration starts only after the first has had provides applied.
        registry.register(second).provides(secondProvided)
    }

}
