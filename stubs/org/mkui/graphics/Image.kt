// Stand-in for the maker's org.mkui.graphics library: a small working replacement written from this project's callers.
package org.mkui.graphics

/** A native raster image: Skia's. */
typealias Image = org.jetbrains.skia.Image
