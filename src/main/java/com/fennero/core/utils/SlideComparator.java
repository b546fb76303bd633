/*
 * Orders slides by ascending sequence and returns 0 for equal sequences, so a stable sort keeps
 * ties in place.
 */
package com.fennero.core.utils;

import core.client.entity.Slide;

import java.util.Comparator;

public class SlideComparator implements Comparator<Slide> {

    @Override
    public int compare(Slide s1, Slide s2) {

        int compare = 0;
        if (s1.sequence > s2.sequence) {
            compare = 1;
        } else if (s1.sequence < s2.sequence) {
            compare = -1;
        }

        return compare;
    }
}
