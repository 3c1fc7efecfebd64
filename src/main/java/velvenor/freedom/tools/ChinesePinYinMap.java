package velvenor.freedom.tools;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Pinyin of Chinese text, for sorting and indexing names.
 */
public class ChinesePinYinMap {
    private static Transliterator sHanToLatin;

    /**
     * Each Chinese character becomes its pinyin in lower case without tones ("张三" gives
     * "zhangsan"); other characters are kept as they are. Null gives "". Before Android 10, where
     * the system has no transliterator, the text is returned unchanged.
     */
    public static synchronized String getFullPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (sHanToLatin == null) {
            sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                sb.append(sHanToLatin.transliterate(ch).trim().toLowerCase());
            } else {
                sb.append(ch);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
