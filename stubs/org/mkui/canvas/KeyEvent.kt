// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

/**
 * A key event on a canvas; [keyCode] is a java.awt.event.KeyEvent VK_ constant.
 */
class KeyEvent(val keyCode: Int)
