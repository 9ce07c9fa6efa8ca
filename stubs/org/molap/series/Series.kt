// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.series

/**
 * One column of a data frame: its value for each row key.
 */
fun interface Series<R, V> {
    operator fun get(key: R): V?
}
