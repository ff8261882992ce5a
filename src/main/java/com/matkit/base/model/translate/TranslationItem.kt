/*
 * Marks one text to translate: index picks the order, position picks the line, and key picks title
 * or variant title.
 */
package com.matkit.base.model.translate

class TranslationItem {
    var index: Int = 0
    var position: Int = 0
    var type: String? = null
    var key: String? = null
    var text: String? = null
}
