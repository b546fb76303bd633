/*
 * Stand-in for MuPDF's native renderer, which can't be had here (and Android's PdfRenderer does not
 * run under Robolectric). It reads the page count from the PDF's page tree and draws each page
 * plainly: a white page with a border and the page number.
 */
package com.fennero.core.mupdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens one PDF file and draws its pages.
 */
public class MuPDFCore {
    private final int mPageCount;

    /**
     * Reads the file and counts its pages.
     *
     * @throws IOException if the file can't be read
     */
    public MuPDFCore(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        // The root /Type /Pages node holds the largest /Count; without one, count the page objects.
        int count = 0;
        Matcher m = Pattern.compile("/Count\\s+(\\d+)").matcher(text);
        while (m.find()) count = Math.max(count, Integer.parseInt(m.group(1)));
        if (count == 0) {
            m = Pattern.compile("/Type\\s*/Page\\b").matcher(text);
            while (m.find()) count++;
        }
        mPageCount = count;
    }

    public int countPages() {
        return mPageCount;
    }

    /**
     * Draws the page (counted from 0) as a white page of the given size with a border and its
     * number.
     */
    public Bitmap drawPage(int page, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(2, 2, width - 2, height - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 10f);
        canvas.drawText(String.valueOf(page + 1), width / 2f, height / 2f, paint);
        return bitmap;
    }
}
