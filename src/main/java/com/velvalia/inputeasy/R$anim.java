package com.velvalia.inputeasy;

public final class R$anim {
    /**
     * Entry 0 of type 0x04; R$drawable.right (0x7f020080) is a different ID.
     */
    public static final int right=0x7f040000;
}
