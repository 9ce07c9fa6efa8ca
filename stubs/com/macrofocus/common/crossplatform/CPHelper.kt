// Stand-in for the maker's com.macrofocus.common.crossplatform library: a small working replacement written from this project's callers.
package com.macrofocus.common.crossplatform

import com.macrofocus.common.timer.CPTimer
import com.macrofocus.common.timer.CPTimerListener
import kotlin.reflect.KClass

/** Platform services: timers and type checks. */
class CPHelper private constructor() {
    /** A timer firing after delay milliseconds, again and again when repeat is true; it starts when asked. */
    fun createTimer(name: String, delay: Int, repeat: Boolean, listener: CPTimerListener): CPTimer =
        CPTimer(name, delay, repeat, listener)

    fun isArray(kClass: KClass<*>): Boolean = kClass.java.isArray

    companion object {
        private val instance = CPHelper()

        fun getInstance(): CPHelper = instance
    }
}
