package com.cyvivex.wallet.util

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

object HtmlUtil {
    /**
     * return the text of the first text node found in the body, without the html
     */
    fun extractBody(html: String?): String? =
        html?.let {
            // Example: "<body><p><b>Hi</b> there</p></body>" yields "Hi".
            Jsoup.parse(it)?.let { it.body()?.let { findTextNode(it) }?.text() }
        }

    private fun findTextNode(elem: Element): TextNode? {
        // Only the first child is followed at each level; a comment or other non-text node there
        // gives null.
        val node = elem.childNodes().firstOrNull()
        return when (node) {
            is Element -> findTextNode(node)
            is TextNode -> node
            else -> null
        }
    }
}
