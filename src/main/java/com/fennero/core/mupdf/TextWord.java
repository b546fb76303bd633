package com.fennero.core.mupdf;

import android.graphics.RectF;

/**
 * One word of a page's text: its bounds and its characters.
 */
class TextWord extends RectF {
    public String w = "";
}
