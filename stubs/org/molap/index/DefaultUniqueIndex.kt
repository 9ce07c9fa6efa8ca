// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.index

/**
 * A [UniqueIndex] over the given keys, in their order; a repeated key is refused.
 */
class DefaultUniqueIndex<K>(keys: List<K>) : UniqueIndex<K> {
    constructor(vararg keys: K) : this(keys.toList())

    private val keyList: List<K> = keys.toList()
    private val addresses = HashMap<K, Int>()

    init {
        keyList.forEachIndexed { i, k -> require(addresses.put(k, i) == null) { "Duplicate key $k" } }
    }

    override val size: Int
        get() = keyList.size

    override fun keys(): Iterable<K> = keyList

    override fun getKey(address: Int): K = keyList[address]

    override fun getAddress(key: K): Int = addresses[key] ?: -1
}
