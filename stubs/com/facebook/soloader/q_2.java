/*
 * Stand-in for SoLoader's link error (com.facebook.soloader.q_2, an UnsatisfiedLinkError that a
 * recovery attempt rethrows unchanged).
 */
package com.facebook.soloader;

public class q_2 extends UnsatisfiedLinkError {
    public q_2(String message) {
        super(message);
    }
}
