// Stand-in for the maker's org.mkui.graphics library: a small working replacement written from this project's callers.
package org.mkui.graphics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

/**
 * A raster of [width] by [height] ARGB pixels, written pixel by pixel; [image] gives it to Skia.
 */
class CPImage(val width: Int, val height: Int) {
    private val pixels = IntArray(width * height)
    private var native: Image? = null

    fun setRGB(x: Int, y: Int, argb: Int) {
        pixels[y * width + x] = argb
        native = null
    }

    /** The pixels as a Skia image, made once until the pixels change or [flush] is called. */
    val image: Image
        get() = native ?: run {
            // An ARGB int stored little-endian gives the bytes B, G, R, A.
            val bytes = ByteBuffer.allocate(pixels.size * 4).order(ByteOrder.LITTLE_ENDIAN)
            bytes.asIntBuffer().put(pixels)
            Image.makeRaster(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL), bytes.array(), width * 4)
        }.also { native = it }

    /** Releases the Skia image made from the pixels; the pixels stay. */
    fun flush() {
        native?.close()
        native = null
    }
}
