// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

/** Told when the canvas changes size. */
interface CanvasListener {
    fun sizeChange(width: Int, height: Int)
}

interface MouseListener {
    fun mouseClicked(event: MouseEvent)
    fun mousePressed(event: MouseEvent)
    fun mouseReleased(event: MouseEvent)
    fun mouseEntered(event: MouseEvent)
    fun mouseExited(event: MouseEvent)
}

interface MouseMotionListener {
    fun mouseDragged(e: MouseEvent)
    fun mouseMoved(e: MouseEvent)
}

interface MouseWheelListener {
    fun mouseWheelMoved(event: MouseWheelEvent)
}

interface KeyListener {
    fun keyTyped(event: KeyEvent)
    fun keyPressed(event: KeyEvent)
    fun keyReleased(event: KeyEvent)
}

interface ContextMenuListener {
    fun contextMenu(e: ContextMenuEvent)
}
