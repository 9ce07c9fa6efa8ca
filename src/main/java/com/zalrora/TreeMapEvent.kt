package com.zalrora

/**
 * A change of the tree map; [isLayoutChanged] says whether node shapes changed, else only colours
 * or the look changed.
 */
class TreeMapEvent(val isLayoutChanged: Boolean)
