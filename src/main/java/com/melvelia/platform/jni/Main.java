/*
 * Defines a program entry point whose main method ignores its arguments and does nothing.
 */
package com.melvelia.platform.jni;

public class Main {
    public static void main(String[] args){
    }
}
