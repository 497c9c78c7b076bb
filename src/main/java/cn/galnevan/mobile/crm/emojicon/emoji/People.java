/*
 * Holds a fixed table of 28 emoji built when the class loads. Most entries pass supplementary code
 * points to fromCodePoint, and one character below 0xFFFF goes through fromChar.
 */
package cn.galnevan.mobile.crm.emojicon.emoji;

public class People {
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f604), Emojicon.fromCodePoint(0x1f603), Emojicon.fromCodePoint(0x1f600), Emojicon.fromCodePoint(0x1f60a), Emojicon.fromChar('\u263a'),
            Emojicon.fromCodePoint(0x1f609), Emojicon.fromCodePoint(0x1f60d), Emojicon.fromCodePoint(0x1f618), Emojicon.fromCodePoint(0x1f61a), Emojicon.fromCodePoint(0x1f617),
            Emojicon.fromCodePoint(0x1f619), Emojicon.fromCodePoint(0x1f61c), Emojicon.fromCodePoint(0x1f61d), Emojicon.fromCodePoint(0x1f61b), Emojicon.fromCodePoint(0x1f633),
            Emojicon.fromCodePoint(0x1f601), Emojicon.fromCodePoint(0x1f614), Emojicon.fromCodePoint(0x1f60c), Emojicon.fromCodePoint(0x1f612), Emojicon.fromCodePoint(0x1f61e),
            Emojicon.fromCodePoint(0x1f623), Emojicon.fromCodePoint(0x1f622), Emojicon.fromCodePoint(0x1f602), Emojicon.fromCodePoint(0x1f62d), Emojicon.fromCodePoint(0x1f62a),
            Emojicon.fromCodePoint(0x1f625), Emojicon.fromCodePoint(0x1f630), Emojicon.fromCodePoint(0x1f613)
    };
}
