// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

import java.awt.event.InputEvent
import java.awt.event.MouseEvent as AwtMouseEvent

/**
 * A pointer event on a canvas, at canvas pixel [x], [y]. [button] is one of the
 * java.awt.event.MouseEvent BUTTON constants and [modifiers] the java.awt.event.InputEvent
 * *_DOWN_MASK flags held during the event.
 */
open class MouseEvent(
    val x: Int,
    val y: Int,
    val button: Int = AwtMouseEvent.BUTTON1,
    val modifiers: Int = 0,
    val clickCount: Int = 1,
    val isPopupTrigger: Boolean = false
) {
    val isLeftMouseButton: Boolean
        get() = button == AwtMouseEvent.BUTTON1 || modifiers and InputEvent.BUTTON1_DOWN_MASK != 0
    val isMiddleMouseButton: Boolean
        get() = button == AwtMouseEvent.BUTTON2 || modifiers and InputEvent.BUTTON2_DOWN_MASK != 0
    val isShiftKeyDown: Boolean
        get() = modifiers and InputEvent.SHIFT_DOWN_MASK != 0
    val isAltKeyDown: Boolean
        get() = modifiers and InputEvent.ALT_DOWN_MASK != 0

    /** Control, or Command on a Mac. */
    val isMenuShortcutKeyDown: Boolean
        get() = modifiers and (InputEvent.CTRL_DOWN_MASK or InputEvent.META_DOWN_MASK) != 0

    /** Shift or the menu shortcut key: the keys that add to or remove from a selection. */
    val isMultipleSelectionKey: Boolean
        get() = isShiftKeyDown || isMenuShortcutKeyDown
}
