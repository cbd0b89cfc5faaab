/*
 * Eagerly built single OpMain instance, handed out by getOpMain.
 */
package com.prirolin.op;

public class OpMain {
    private static OpMain instance = new OpMain();

    private OpMain() {
    }

    public static OpMain getOpMain() {
        return instance;
    }
}
