package com.velvalia.inputeasy;

/**
 * This class has no constants, so no attribute ID can be referenced through it.
 */
public final class R$attr {
}
