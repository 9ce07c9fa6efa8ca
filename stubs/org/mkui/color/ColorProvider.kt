// Stand-in for the maker's org.mkui.color library: a small working replacement written from this project's callers.
package org.mkui.color

/**
 * Gives the colour of an element.
 */
interface ColorProvider<in T> {
    fun getColor(element: T): MkColor?
}
