package com.zalrora

/**
 * Listens to a [TreeMapSettings]: told after a setting changed what the model must redo.
 */
interface TreeMapSettingsListener {
    /**
     * Called after the setting changed; [event] says whether to repaint, lay out, recolour or
     * regroup.
     */
    fun settingsChanged(event: TreeMapSettingsEvent)
}
