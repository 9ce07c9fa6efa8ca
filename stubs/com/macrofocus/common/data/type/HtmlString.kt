// Stand-in for the maker's com.macrofocus.common.data.type library: a small working replacement written from this project's callers.
package com.macrofocus.common.data.type

/** Text to be shown as HTML; a column of this class is drawn as HTML. */
class HtmlString(private val html: String) {
    override fun toString(): String = html
}
