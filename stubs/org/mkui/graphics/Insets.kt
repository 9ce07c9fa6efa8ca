// Stand-in for the maker's org.mkui.graphics library: a small working replacement written from this project's callers.
package org.mkui.graphics

/**
 * Space left free on each side of a box, in pixels.
 */
data class Insets(val top: Int, val left: Int, val bottom: Int, val right: Int)
