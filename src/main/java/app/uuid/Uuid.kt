/*
 * Defines an immutable, serializable 128-bit value type whose equality, hash and text form all
 * come from its two 64-bit halves.
 */
package app.uuid

import java.io.Serializable

// A 128-bit identifier held as its most and least significant 64 bits.
class Uuid(
    val mostSigBits: Long,
    val leastSigBits: Long,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Uuid) {
            return false
        }
        return mostSigBits == other.mostSigBits &&
                leastSigBits == other.leastSigBits
    }

    /**
     * Folds both halves into 32 bits. For mostSigBits 0 and leastSigBits 0x100000001, hilo is
     * 0x100000001, its upper and lower words are both 1, and the hash is 0.
     */
    override fun hashCode(): Int {
        val hilo = mostSigBits xor leastSigBits
        return (hilo shr 32).toInt() xor hilo.toInt()
    }

    // Renders the 8-4-4-4-12 hex digit form, groups joined by '-'.
    override fun toString(): String {
        // The 36 bytes hold 32 hex digits plus four dashes at indexes 8, 13, 18 and 23. The least
        // significant half fills the tail first, then the most significant half fills the head.
        val dst = ByteArray(36)

        val leastSigBits = this.leastSigBits
        writeHexDigits(leastSigBits, dst, 24, 6)
        dst[23] = '-'.code.toByte()
        writeHexDigits(leastSigBits ushr 48, dst, 19, 2)
        dst[18] = '-'.code.toByte()

        val mostSigBits = this.mostSigBits
        writeHexDigits(mostSigBits, dst, 14, 2)
        dst[13] = '-'.code.toByte()
        writeHexDigits(mostSigBits ushr 16, dst, 9, 2)
        dst[8] = '-'.code.toByte()
        writeHexDigits(mostSigBits ushr 32, dst, 0, 4)


        return String(dst, Charsets.UTF_8)
    }

    companion object {
        val NIL = Uuid(0, 0)

    }
}
