// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.index

/**
 * Keys in a fixed order, each at its own address 0..size-1.
 */
interface UniqueIndex<K> {
    val size: Int

    fun keys(): Iterable<K>

    fun getKey(address: Int): K

    /** The address of [key], or -1 when the index does not hold it. */
    fun getAddress(key: K): Int
}
