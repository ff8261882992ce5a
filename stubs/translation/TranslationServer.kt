// Stand-in for the translation provider (Weglot) the app calls: an in-memory glossary per language.
package translation

object TranslationServer {
    val glossary = HashMap<String, MutableMap<String, String>>() // language -> text -> translation

    fun translate(language: String?, texts: List<String?>): List<String?> =
        texts.map { t -> glossary[language]?.get(t) ?: t }
}
