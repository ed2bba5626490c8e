package com.velvalia.inputeasy;

public final class R$raw {
    /**
     * Type 0x06, entries 0 and 1; open these with openRawResource, not a string lookup.
     */
    public static final int stand=0x7f060000;
    public static final int standard=0x7f060001;
}
