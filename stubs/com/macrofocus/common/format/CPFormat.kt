// Stand-in for the maker's com.macrofocus.common.format library: a small working replacement written from this project's callers.
package com.macrofocus.common.format

/** Formats values through a java.text.Format; null formats as null. */
open class CPFormat<T>(private val format: java.text.Format) {
    open fun format(value: T): String? = if (value == null) null else format.format(value)

    /** The formatted text, with &, < and > escaped when it is to be shown as HTML. */
    open fun formatHtml(value: T, html: Boolean): String? {
        val text = format(value)
        return if (html) text?.replace("&", "&amp;")?.replace("<", "&lt;")?.replace(">", "&gt;") else text
    }
}
