/*
 * Holds a fixed table of 28 emoji built when the class loads. 27 of them come from supplementary
 * code points through fromCodePoint, and one comes from a single char through fromChar.
 */
package cn.galnevan.mobile.crm.emojicon.emoji;

public class Objects {
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f468), Emojicon.fromCodePoint(0x1f469), Emojicon.fromCodePoint(0x1f474), Emojicon.fromCodePoint(0x1f475), Emojicon.fromCodePoint(0x1f471),
            Emojicon.fromCodePoint(0x1f47c), Emojicon.fromCodePoint(0x1f638), Emojicon.fromCodePoint(0x1f63b), Emojicon.fromCodePoint(0x1f63d), Emojicon.fromCodePoint(0x1f63c),
            Emojicon.fromCodePoint(0x1f640), Emojicon.fromCodePoint(0x1f63f), Emojicon.fromCodePoint(0x1f639), Emojicon.fromCodePoint(0x1f63e), Emojicon.fromCodePoint(0x1f479),
            Emojicon.fromCodePoint(0x1f47a), Emojicon.fromCodePoint(0x1f648), Emojicon.fromCodePoint(0x1f649), Emojicon.fromCodePoint(0x1f64a), Emojicon.fromCodePoint(0x1f480),
            Emojicon.fromCodePoint(0x1f47d), Emojicon.fromCodePoint(0x1f4a9), Emojicon.fromCodePoint(0x1f525), Emojicon.fromChar('\u2728'), Emojicon.fromCodePoint(0x1f31f),
            Emojicon.fromCodePoint(0x1f4ab), Emojicon.fromCodePoint(0x1f4a5), Emojicon.fromCodePoint(0x1f613)
    };
}
