package com.talriro.jupiter.bean;

/**
 * Where the IM core runs; its ordinal is what the service receives.
 */
public enum RunMode {
    /**
     * The only mode, ordinal 0; adding constants before it changes what the service receives.
     */
    CollocationAll
}
