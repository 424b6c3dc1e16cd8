package com.talriro.jupiter.core;

/**
 * Content type of a chat or room message; 19 is kept free for the meeting's answers.
 */
public enum MsgType {
    /**
     * The numbers go to the core as they are; don't renumber them.
     */
    TYPE_TXT(1), TYPE_IMG(2), TYPE_AUDIO(3), TYPE_ANNOUNCE(10);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
