// Stand-in for the maker's org.mkui.font library: a small working replacement written from this project's callers.
package org.mkui.font

import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle

/** Font weights, with their OpenType weight values. */
enum class Weight(val value: Int) {
    BOLD(FontStyle.BOLD.weight)
}

/** The font's size in points. */
val Font.fontSize: Double
    @JvmName("fontSizeOf") get() = size.toDouble()

/** The font's size in points, as read with a call on the font. */
@JvmName("fontSizeOfFont")
fun Font.getFontSize(): Double = fontSize

/** The font's size in points, as read with the font as argument. */
fun getFontSize(font: Font): Double = font.fontSize

/** The same font at another size. */
@JvmName("deriveFontSizeOfFont")
fun Font.deriveFontSize(size: Double): Font = makeWithSize(size.toFloat())

fun deriveFontSize(font: Font, size: Double): Font = font.deriveFontSize(size)

/**
 * The same font family and size at another weight: the family's typeface of that weight when
 * installed, otherwise the same typeface drawn emboldened (for bold) by Skia.
 */
fun deriveFontWeight(font: Font, weight: Weight): Font {
    val typeface = font.typeface
    val matched = typeface?.let { FontMgr.default.matchFamilyStyle(it.familyName, it.fontStyle.withWeight(weight.value)) }
    if (matched != null && matched.fontStyle.weight == weight.value) {
        return Font(matched, font.size)
    }
    return font.makeWithSize(font.size).apply { isEmboldened = weight.value > FontStyle.NORMAL.weight }
}
