// Stand-in for the maker's org.mkui.color library: a small working replacement written from this project's callers.
package org.mkui.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * A colour of the user interface; [native] is the Compose colour that draws it.
 */
data class MkColor(val native: Color)

/** A colour from 0..255 channels. */
fun colorOf(red: Int, green: Int, blue: Int, alpha: Int = 255): MkColor = MkColor(Color(red, green, blue, alpha))

fun colorOf(red: UByte, green: UByte, blue: UByte, alpha: UByte = 255u): MkColor =
    colorOf(red.toInt(), green.toInt(), blue.toInt(), alpha.toInt())

/** The channels as 0..255 values. */
val MkColor.uRed: Int get() = (native.toArgb() shr 16) and 0xff
val MkColor.uGreen: Int get() = (native.toArgb() shr 8) and 0xff
val MkColor.uBlue: Int get() = native.toArgb() and 0xff
val MkColor.uAlpha: Int get() = (native.toArgb() ushr 24) and 0xff
