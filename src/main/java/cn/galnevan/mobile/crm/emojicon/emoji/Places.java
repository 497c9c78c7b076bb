/*
 * Holds a fixed table of 28 emoji built when the class loads. 24 use fromCodePoint for code points
 * above 0xFFFF, and 4 use fromChar for characters that fit in one char.
 */
package cn.galnevan.mobile.crm.emojicon.emoji;

public class Places {
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f4a8), Emojicon.fromCodePoint(0x1f442), Emojicon.fromCodePoint(0x1f440), Emojicon.fromCodePoint(0x1f443), Emojicon.fromCodePoint(0x1f445),
            Emojicon.fromCodePoint(0x1f444), Emojicon.fromCodePoint(0x1f44d), Emojicon.fromCodePoint(0x1f44e), Emojicon.fromCodePoint(0x1f44c), Emojicon.fromCodePoint(0x1f44a),
            Emojicon.fromChar('\u270a'), Emojicon.fromChar('\u270c'), Emojicon.fromCodePoint(0x1f44b), Emojicon.fromChar('\u270b'), Emojicon.fromCodePoint(0x1f450),
            Emojicon.fromCodePoint(0x1f446), Emojicon.fromCodePoint(0x1f447), Emojicon.fromCodePoint(0x1f449), Emojicon.fromCodePoint(0x1f448), Emojicon.fromCodePoint(0x1f64c),
            Emojicon.fromCodePoint(0x1f64f), Emojicon.fromChar('\u261d'), Emojicon.fromCodePoint(0x1f44f), Emojicon.fromCodePoint(0x1f63a), Emojicon.fromCodePoint(0x1f4aa),
            Emojicon.fromCodePoint(0x1f6b6), Emojicon.fromCodePoint(0x1f3c3), Emojicon.fromCodePoint(0x1f613)
    };
}
