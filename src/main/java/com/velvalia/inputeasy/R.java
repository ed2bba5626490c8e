package com.velvalia.inputeasy;

public final class R {
}
