// Stand-in for Gson: toJson(src) writes the object as JSON text (collections, maps, objects field by field).
package com.google.gson

import java.lang.reflect.Modifier

class Gson {
    fun toJson(src: Any?): String? = StringBuilder().also { w(src, it) }.toString()

    private fun w(o: Any?, b: StringBuilder) {
        when (o) {
            null, is Number, is Boolean -> b.append(o)
            is Map<*, *> -> { b.append('{'); o.entries.forEachIndexed { i, e -> if (i > 0) b.append(','); s(e.key, b); b.append(':'); w(e.value, b) }; b.append('}') }
            is Iterable<*> -> { b.append('['); o.forEachIndexed { i, e -> if (i > 0) b.append(','); w(e, b) }; b.append(']') }
            is Enum<*> -> s(o.name, b)
            // Strings, dates and other library values are written as their text.
            is CharSequence -> s(o, b)
            else -> if (o.javaClass.name.matches(Regex("(java|org\\.joda)\\..*"))) s(o, b) else
                w(generateSequence<Class<*>>(o.javaClass) { it.superclass?.takeUnless { c -> c.name.startsWith("java.") } }.flatMap { it.declaredFields.asSequence() }
                    .filter { it.modifiers and (Modifier.STATIC or Modifier.TRANSIENT) == 0 && !it.isSynthetic }
                    .mapNotNull { f -> f.isAccessible = true; f.get(o)?.let { f.name to it } }.toMap(), b)
        }
    }

    private fun s(o: Any?, b: StringBuilder) {
        b.append('"')
        for (c in o.toString()) if (c == '"' || c == '\\') b.append('\\').append(c) else if (c < ' ') b.append("\\u%04x".format(c.code)) else b.append(c)
        b.append('"')
    }
}
