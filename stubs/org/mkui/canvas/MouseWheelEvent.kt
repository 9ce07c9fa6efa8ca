// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

/**
 * A wheel turn at [x], [y]. [wheelRotation] counts 100 per notch, positive when the wheel turns
 * towards the user.
 */
class MouseWheelEvent(x: Int, y: Int, val wheelRotation: Double, modifiers: Int = 0) :
    MouseEvent(x, y, java.awt.event.MouseEvent.NOBUTTON, modifiers, 0)
