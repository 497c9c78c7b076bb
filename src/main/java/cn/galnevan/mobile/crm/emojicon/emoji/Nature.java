/*
 * Holds a fixed table of 28 emoji, each built with Emojicon.fromCodePoint from a code point above
 * 0xFFFF, which cannot fit in a single Java char.
 */
package cn.galnevan.mobile.crm.emojicon.emoji;

public class Nature {
    /**
     * The array is built once when the class initializes. Its last entry, 0x1f613, is also the
     * last entry of the Objects, People and Places tables.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f631), Emojicon.fromCodePoint(0x1f620), Emojicon.fromCodePoint(0x1f621), Emojicon.fromCodePoint(0x1f624), Emojicon.fromCodePoint(0x1f616),
            Emojicon.fromCodePoint(0x1f606), Emojicon.fromCodePoint(0x1f60b), Emojicon.fromCodePoint(0x1f637), Emojicon.fromCodePoint(0x1f60e), Emojicon.fromCodePoint(0x1f634),
            Emojicon.fromCodePoint(0x1f635), Emojicon.fromCodePoint(0x1f632), Emojicon.fromCodePoint(0x1f61f), Emojicon.fromCodePoint(0x1f626), Emojicon.fromCodePoint(0x1f627),
            Emojicon.fromCodePoint(0x1f608), Emojicon.fromCodePoint(0x1f47f), Emojicon.fromCodePoint(0x1f62e), Emojicon.fromCodePoint(0x1f62c), Emojicon.fromCodePoint(0x1f610),
            Emojicon.fromCodePoint(0x1f615), Emojicon.fromCodePoint(0x1f62f), Emojicon.fromCodePoint(0x1f636), Emojicon.fromCodePoint(0x1f607), Emojicon.fromCodePoint(0x1f60f),
            Emojicon.fromCodePoint(0x1f611), Emojicon.fromCodePoint(0x1f472), Emojicon.fromCodePoint(0x1f613)
    };
}
