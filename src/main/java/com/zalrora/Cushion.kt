package com.zalrora

import kotlin.math.max
import kotlin.math.sqrt
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.color.uAlpha
import org.mkui.color.uBlue
import org.mkui.color.uGreen
import org.mkui.color.uRed
import org.mkui.graphics.CPImage

/**
 * Cushion shading (van Wijk and van de Wetering): each nesting level adds a parabolic ridge over
 * its node's bounds to the surface of its parent, with a height that shrinks by [FACTOR] per level;
 * a pixel is lit by the model's light source through the surface normal.
 */
class Cushion(parent: Cushion?, model: TreeMapModel<*, *, *>, left: Int, right: Int, width: Int, top: Int, bottom: Int, height: Int) {
    /**
     * The root ridge takes the light source height, and each level below takes 0.75 of its
     * parent's. For example, 1 gives 0.75, then 0.5625.
     */
    private val h: Double = if (parent == null) model.settings.lightSourceHeight else parent.h * FACTOR
    // The surface is z = sx1·x² + sx2·x + sy1·y² + sy2·y.
    private var sx1: Double = parent?.sx1 ?: 0.0
    private var sx2: Double = parent?.sx2 ?: 0.0
    private var sy1: Double = parent?.sy1 ?: 0.0
    private var sy2: Double = parent?.sy2 ?: 0.0

    init {
        // A zero or negative extent adds no ridge, which also avoids dividing by zero.
        if (width > 0) {
            sx1 -= 4 * h / width
            // The ridge is flat midway between left and right. For example, left 0, right 10 and h
            // 1 add −0.4x² + 4x, which is flat at x = 5.
            sx2 += 4 * h * (left + right) / width
        }
        if (height > 0) {
            sy1 -= 4 * h / height
            sy2 += 4 * h * (top + bottom) / height
        }
    }

    constructor(model: TreeMapModel<*, *, *>, left: Int, right: Int, width: Int, top: Int, bottom: Int, height: Int) :
            this(null, model, left, right, width, top, bottom, height)

    /** Light on the surface at (x, y): the ambient share plus the diffuse share of the rest. */
    private fun intensity(model: TreeMapModel<*, *, *>, x: Double, y: Double): Double {
        val ambient = model.settings.lightSourceAmbient.coerceIn(0.0, 1.0)
        // The surface normal is (−dz/dx, −dz/dy, 1), divided below by its length.
        val nx = -(2 * sx1 * x + sx2)
        val ny = -(2 * sy1 * y + sy2)
        val cos = (nx * model.getNormalizedLightSourceX() + ny * model.getNormalizedLightSourceY() + model.getNormalizedLightSourceZ()) /
                sqrt(nx * nx + ny * ny + 1.0)
        // Faces turned away from the light (cos below 0) get only the ambient share. For example,
        // ambient 0.2 and cos 0.5 give 0.6.
        return ambient + (1 - ambient) * max(0.0, cos)
    }

    private fun shade(color: MkColor?, intensity: Double): Int {
        // A missing colour is shaded as mid grey (192, 192, 192).
        val c = color ?: colorOf(192, 192, 192)
        // Clamped, so an intensity above 1 cannot spill into the next channel.
        fun ch(v: Int) = (v * intensity).toInt().coerceIn(0, 255)
        // Alpha is kept as it is.
        return (c.uAlpha shl 24) or (ch(c.uRed) shl 16) or (ch(c.uGreen) shl 8) or ch(c.uBlue)
    }

    /** Writes the shaded [color] of the pixels from (x, y), width by height, into [image]. */
    fun fillRaster(model: TreeMapModel<*, *, *>, color: MkColor?, x: Int, y: Int, width: Int, height: Int, image: CPImage) {
        for (j in 0 until height) for (i in 0 until width) {
            // The surface is sampled at pixel centres in view coordinates, while the image is
            // written from (0, 0). The image must therefore be width by height.
            image.setRGB(i, j, shade(color, intensity(model, x + i + 0.5, y + j + 0.5)))
        }
    }

    /** The shaded [color] at the centre of the given pixel area. */
    fun computeColor(model: TreeMapModel<*, *, *>, color: MkColor?, x: Int, y: Int, width: Int, height: Int): MkColor {
        val argb = shade(color, intensity(model, x + width / 2.0, y + height / 2.0))
        // Unpacks the ARGB int into colorOf's red, green, blue, alpha order.
        return colorOf((argb shr 16) and 0xff, (argb shr 8) and 0xff, argb and 0xff, (argb ushr 24) and 0xff)
    }

    companion object {
        /** Each nesting level's ridge is this share of its parent's. */
        const val FACTOR = 0.75
    }
}
