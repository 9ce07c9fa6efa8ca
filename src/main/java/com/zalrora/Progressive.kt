package com.zalrora

/**
 * Whether a view shows grey rectangles while its model is still being laid out or coloured, and
 * fills them with their colours once the model is ready.
 */
enum class Progressive {
    /**
     * No grey placeholders are shown while the model works.
     */
    Disabled,
    Enabled
}
