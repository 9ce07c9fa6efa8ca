// Stand-in for the maker's org.mkui.color library: a small working replacement written from this project's callers.
package org.mkui.color

/**
 * Hands out the named colours; one shared instance.
 */
class MkColorFactory private constructor() {
    val lightGray: MkColor = colorOf(192, 192, 192)
    val darkGray: MkColor = colorOf(64, 64, 64)

    companion object {
        private val instance = MkColorFactory()

        fun getInstance(): MkColorFactory = instance
    }
}
