package com.zalrora

/**
 * How many levels below the current root a treemap shows. Deeper nodes are left out and their
 * ancestor on the last shown level is painted as one block.
 */
enum class Depth(private val levels: Int) {
    /**
     * display compares with <=. For example, Two shows levels 0, 1 and 2.
     */
    One(1),
    Two(2),
    Three(3),
    Four(4),
    Five(5),
    /**
     * Int.MAX_VALUE makes display true for every level.
     */
    Unlimited(Int.MAX_VALUE);

    /**
     * Whether nodes [level] levels below the current root are shown; the current root is level 0.
     */
    fun display(level: Int): Boolean = level <= levels
}
