// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

/**
 * A request for a context menu at canvas pixel [x], [y].
 */
class ContextMenuEvent(val x: Int, val y: Int)
