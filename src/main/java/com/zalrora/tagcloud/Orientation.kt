package com.zalrora.tagcloud

/**
 * Direction in which a word of the tag cloud is written.
 */
enum class Orientation {
    Horizontal, Vertical
}
