package com.global.didi.elvish.language

/**
 * A language setting: the language and the locale, as SpUtil stores them.
 */
class LanguageModel(val lang: String, val locale: String)
