package com.evlavan.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Converts an array into an ArrayList; a null array gives an empty list.
 */
public class ArrayConverter<T> {
    public ArrayList<T> toList(T[] array) {
        ArrayList<T> list = new ArrayList<T>();
        if (array != null) {
            // Copies the elements, so later writes to the array leave the list unchanged.
            list.addAll(Arrays.asList(array));
        }
        return list;
    }
}
