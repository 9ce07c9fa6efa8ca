// Stand-in for the maker's com.macrofocus.common.timer library: a small working replacement written from this project's callers.
package com.macrofocus.common.timer

/** Told each time a timer fires. */
fun interface CPTimerListener {
    fun timerTriggered()
}

/** A timer that fires its listener after its delay, once or repeatedly, on the Swing event thread. */
class CPTimer(name: String, delay: Int, repeat: Boolean, listener: CPTimerListener) {
    private val timer = javax.swing.Timer(delay) { listener.timerTriggered() }.apply {
        isRepeats = repeat
        actionCommand = name
    }

    fun start() = timer.start()

    /** Starts the delay again from now, dropping a pending firing. */
    fun restart() = timer.restart()

    fun stop() = timer.stop()
}
