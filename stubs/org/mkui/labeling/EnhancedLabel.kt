// Stand-in for the maker's org.mkui.labeling library: a small working replacement written from this project's callers.
package org.mkui.labeling

import javax.swing.SwingConstants
import org.jetbrains.skia.Font
import org.mkui.color.MkColor

/**
 * What a label shows and how: its text, font, colours, insets, alignment and the box it should
 * fit. Graphics backends paint and measure it. Callers set members either as properties or
 * through set...() functions; both reach the same value.
 */
open class EnhancedLabel {
    /** How the text is decorated. */
    enum class Effect { Plain }

    /** How text that does not fit its box is shown. */
    enum class Rendering { Clip, Truncate, WordWrap }

    @set:JvmName("assignText")
    var text: String? = null

    @set:JvmName("assignFont")
    var font: Font? = null

    @set:JvmName("assignForeground")
    var foreground: MkColor? = null

    /** Painted behind the text when [isOpaque]. */
    @set:JvmName("assignBackground")
    var background: MkColor? = null

    var isOpaque: Boolean = false

    var name: String? = null

    var effect: Effect = Effect.Plain

    @set:JvmName("assignRendering")
    var rendering: Rendering = Rendering.Clip

    /** A [SwingConstants] value: LEFT, LEADING, CENTER, RIGHT or TRAILING. */
    var horizontalAlignment: Int = SwingConstants.LEFT

    /** When set, the label is not shown unless this many leading characters fit its width. */
    var minimumCharactersToDisplay: Int? = null

    /** Whether [text] is HTML. */
    var isHTML: Boolean = false
        private set

    /** The size of the box the label should fit, in pixels. */
    @set:JvmName("assignDesiredWidth")
    var desiredWidth: Int = 0

    @set:JvmName("assignDesiredHeight")
    var desiredHeight: Int = 0

    @get:JvmName("insetTopValue")
    var insetTop: Int = 0
        private set

    @get:JvmName("insetLeftValue")
    var insetLeft: Int = 0
        private set

    @get:JvmName("insetBottomValue")
    var insetBottom: Int = 0
        private set

    @get:JvmName("insetRightValue")
    var insetRight: Int = 0
        private set

    fun setText(text: String?) {
        this.text = text
    }

    fun setFont(font: Font?) {
        this.font = font
    }

    fun setForeground(color: MkColor?) {
        foreground = color
    }

    fun setBackground(color: MkColor?) {
        background = color
    }

    fun setRendering(rendering: Rendering) {
        this.rendering = rendering
    }

    fun setHTML(html: Boolean) {
        isHTML = html
    }

    fun setDesiredWidth(width: Int) {
        desiredWidth = width
    }

    fun setDesiredHeight(height: Int) {
        desiredHeight = height
    }

    fun setInsets(top: Int, left: Int, bottom: Int, right: Int) {
        insetTop = top
        insetLeft = left
        insetBottom = bottom
        insetRight = right
    }

    fun getInsetTop(): Int = insetTop

    fun getInsetLeft(): Int = insetLeft

    fun getInsetBottom(): Int = insetBottom

    fun getInsetRight(): Int = insetRight
}
