/*
 * Empty emoji table: DATA has zero entries, so any loop over it does nothing.
 */
package cn.galnevan.mobile.crm.emojicon.emoji;

public class Symbols {
    public static final Emojicon[] DATA = {
    };
}
