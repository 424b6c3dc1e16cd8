package com.talriro.jupiter.utils;

import java.util.List;

public class Arrays {

    /**
     * Unboxes ids for the binder, which carries long[]; null gives an empty array.
     */
    public static long[] toArray(List<Long> list) {
        long[] array = new long[list == null ? 0 : list.size()];
        for (int i = 0; i < array.length; i++) {
            // Unboxing a null element throws NullPointerException.
            array[i] = list.get(i);
        }
        return array;
    }
}
