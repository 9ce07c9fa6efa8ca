// Stand-in for the maker's com.macrofocus.common.command library: a small working replacement written from this project's callers.
package com.macrofocus.common.command

/** The result of work that runs in the background. */
typealias Future<T> = java.util.concurrent.Future<T>

/** A named command that a menu offers; execute runs it. */
abstract class AbstractUICommand(val name: String) {
    abstract fun execute(source: Any?)
}
