/*
 * Turns Chinese text into tone-marked pinyin through pinyin4j.
 */
package com.oblezo.luduan.engine

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.PinyinHelper as Pinyin4j

/** Tone-marked pinyin (学 → xué), one syllable per character, space-separated; the first reading wins. */
object PinyinHelper {
    /**
     * Built once and reused for every character.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        toneType = HanyuPinyinToneType.WITH_TONE_MARK
        vCharType = HanyuPinyinVCharType.WITH_U_UNICODE
    }

    /**
     * Characters that pinyin4j gives no reading for, such as punctuation or Latin letters, pass
     * through unchanged.
     */
    fun pinyin(text: String): String = text.map { c ->
        Pinyin4j.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
    }.joinToString(" ")
}
