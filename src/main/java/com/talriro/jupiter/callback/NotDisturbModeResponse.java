/*
 * Public-field holder with a single boolean, isOpen, which is false until it is set.
 */
package com.talriro.jupiter.callback;

public class NotDisturbModeResponse {
    public boolean isOpen;
}
