package com.zalrora

/**
 * One run of the model's background work (group, size, lay out, colour); a newer run cancels it,
 * and the loops that read [isCancelled] stop early.
 */
class TreeMapWorker {
    /**
     * Volatile so a cancel from another thread is seen by the loop that polls it.
     */
    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
