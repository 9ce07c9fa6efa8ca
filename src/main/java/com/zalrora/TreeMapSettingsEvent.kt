package com.zalrora

/**
 * Sent by [TreeMapSettings] to its [TreeMapSettingsListener]s: [type] says how much of the tree map
 * a settings change invalidates.
 */
class TreeMapSettingsEvent(val settings: TreeMapSettings<*>, val type: Type) {
    /**
     * Listeners pick from this type how much work to redo.
     */
    enum class Type {
        /** Only a repaint is needed. */
        Update,
        /** The shapes must be laid out again. */
        Layout,
        /** The node colours must be computed again. */
        Colors,
        /** The rows must be grouped again. */
        GroupBy
    }
}
