// Stand-in for the maker's com.macrofocus.common.collection library: a small working replacement written from this project's callers.
package com.macrofocus.common.collection

/** Makes the collections that callers ask for. */
object CollectionFactory {
    /** A list that may be changed while it is iterated: each iteration sees the list as it was when it started. */
    fun <T> copyOnWriteArrayList(): MutableList<T> = java.util.concurrent.CopyOnWriteArrayList()
}
