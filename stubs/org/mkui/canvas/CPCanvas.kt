// Stand-in for the maker's org.mkui.canvas library: a small working replacement written from this project's callers.
package org.mkui.canvas

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.jetbrains.skia.Surface
import org.jetbrains.skiko.toBufferedImage
import org.mkui.component.CPComponent
import java.awt.Graphics
import java.awt.event.MouseAdapter
import java.awt.event.KeyEvent as AwtKeyEvent
import java.awt.event.KeyListener as AwtKeyListener
import java.awt.event.MouseEvent as AwtMouseEvent
import java.awt.event.MouseWheelEvent as AwtMouseWheelEvent
import javax.swing.JComponent

/**
 * Host of drawing: a Swing component that draws its [DrawScopeLayer]s, in the order they were
 * added, through Skia, and passes the AWT mouse, wheel, key and popup-trigger input on to its
 * listeners as org.mkui.canvas events.
 */
open class CPCanvas : CPComponent {
    private val layers = ArrayList<DrawScopeLayer>()
    private val sizeListeners = ArrayList<CanvasListener>()
    private val pointerListeners = ArrayList<MouseListener>()
    private val motionListeners = ArrayList<MouseMotionListener>()
    private val wheelListeners = ArrayList<MouseWheelListener>()
    private val keyboardListeners = ArrayList<KeyListener>()
    private val menuListeners = ArrayList<ContextMenuListener>()

    override val nativeComponent: JComponent = Host()

    val width: Double
        get() = nativeComponent.width.toDouble()

    val height: Double
        get() = nativeComponent.height.toDouble()

    fun addNativeLayer(layer: DrawScopeLayer) {
        layers.add(layer)
        repaint()
    }

    fun addCanvasListener(l: CanvasListener) { sizeListeners.add(l) }
    fun addMouseListener(l: MouseListener) { pointerListeners.add(l) }
    fun addMouseMotionListener(l: MouseMotionListener) { motionListeners.add(l) }
    fun addMouseWheelListener(l: MouseWheelListener) { wheelListeners.add(l) }
    fun addKeyListener(l: KeyListener) { keyboardListeners.add(l) }
    fun addContextMenuListener(l: ContextMenuListener) { menuListeners.add(l) }

    fun repaint() {
        nativeComponent.repaint()
    }

    /**
     * Draws every layer into [scope], each told the scope's size first.
     */
    fun renderLayers(scope: DrawScope) {
        for (layer in layers.toList()) {
            layer.prepare(scope.size.width.toInt(), scope.size.height.toInt())
            layer.render(scope)
        }
    }

    /**
     * Draws the layers into a new Skia raster surface of [width] x [height] pixels and returns
     * its pixels.
     */
    fun makeImage(width: Int, height: Int): Image {
        return Surface.makeRasterN32Premul(width, height).use { surface ->
            CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, surface.canvas.asComposeCanvas(), Size(width.toFloat(), height.toFloat())) {
                renderLayers(this)
            }
            surface.makeImageSnapshot()
        }
    }

    private fun toEvent(e: AwtMouseEvent) = MouseEvent(e.x, e.y, e.button, e.modifiersEx, e.clickCount, e.isPopupTrigger)

    /** Popup triggers come on press on some platforms and on release on others. */
    private fun popup(e: AwtMouseEvent) {
        if (e.isPopupTrigger) menuListeners.toList().forEach { it.contextMenu(ContextMenuEvent(e.x, e.y)) }
    }

    private inner class Host : JComponent() {
        private var lastWidth = -1
        private var lastHeight = -1

        init {
            isFocusable = true
            val input = object : MouseAdapter() {
                override fun mouseClicked(e: AwtMouseEvent) = pointerListeners.toList().forEach { it.mouseClicked(toEvent(e)) }
                override fun mousePressed(e: AwtMouseEvent) {
                    requestFocusInWindow()
                    pointerListeners.toList().forEach { it.mousePressed(toEvent(e)) }
                    popup(e)
                }
                override fun mouseReleased(e: AwtMouseEvent) {
                    pointerListeners.toList().forEach { it.mouseReleased(toEvent(e)) }
                    popup(e)
                }
                override fun mouseEntered(e: AwtMouseEvent) = pointerListeners.toList().forEach { it.mouseEntered(toEvent(e)) }
                override fun mouseExited(e: AwtMouseEvent) = pointerListeners.toList().forEach { it.mouseExited(toEvent(e)) }
                override fun mouseDragged(e: AwtMouseEvent) = motionListeners.toList().forEach { it.mouseDragged(toEvent(e)) }
                override fun mouseMoved(e: AwtMouseEvent) = motionListeners.toList().forEach { it.mouseMoved(toEvent(e)) }
                override fun mouseWheelMoved(e: AwtMouseWheelEvent) {
                    val event = MouseWheelEvent(e.x, e.y, e.preciseWheelRotation * 100, e.modifiersEx)
                    wheelListeners.toList().forEach { it.mouseWheelMoved(event) }
                }
            }
            addMouseListener(input)
            addMouseMotionListener(input)
            addMouseWheelListener(input)
            addKeyListener(object : AwtKeyListener {
                override fun keyTyped(e: AwtKeyEvent) = keyboardListeners.toList().forEach { it.keyTyped(KeyEvent(e.keyCode)) }
                override fun keyPressed(e: AwtKeyEvent) = keyboardListeners.toList().forEach { it.keyPressed(KeyEvent(e.keyCode)) }
                override fun keyReleased(e: AwtKeyEvent) = keyboardListeners.toList().forEach { it.keyReleased(KeyEvent(e.keyCode)) }
            })
        }

        /** Every resize (setSize, setBounds, layout) comes through here; listeners hear it at once. */
        override fun setBounds(x: Int, y: Int, w: Int, h: Int) {
            super.setBounds(x, y, w, h)
            if (w != lastWidth || h != lastHeight) {
                lastWidth = w
                lastHeight = h
                sizeListeners.toList().forEach { it.sizeChange(w, h) }
            }
        }

        override fun paintComponent(g: Graphics) {
            if (width <= 0 || height <= 0) return
            makeImage(width, height).use { image ->
                Bitmap.makeFromImage(image).use { g.drawImage(it.toBufferedImage(), 0, 0, null) }
            }
        }
    }
}
