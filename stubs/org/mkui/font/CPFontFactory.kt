// Stand-in for the maker's org.mkui.font library: a small working replacement written from this project's callers.
package org.mkui.font

import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle

/**
 * Makes Skia fonts from the typefaces installed on this machine; one shared instance.
 */
class CPFontFactory private constructor() {
    /** A 12 point font of the platform's sans-serif family, or Skia's default typeface. */
    fun createDefaultFont(): Font =
        Font(createFontFamily("sans-serif")?.typeface ?: FontMgr.default.legacyMakeTypeface("", FontStyle.NORMAL), DEFAULT_SIZE)

    /** A 12 point plain font of the named family, or null if not installed. */
    fun createFontFamily(family: String): Font? =
        FontMgr.default.matchFamilyStyle(family, FontStyle.NORMAL)?.let { Font(it, DEFAULT_SIZE) }

    companion object {
        private const val DEFAULT_SIZE = 12f
        private val instance = CPFontFactory()

        fun getInstance(): CPFontFactory = instance
    }
}
