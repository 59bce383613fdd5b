/*
 * Stand-in for avatargenlib (com.avatarfirst.avatargenlib, a Kotlin library), which no registry
 * serves: a letter avatar - the label's first letter, upper case, in white on a coloured circle
 * (or square), the colour picked from the label so one sender always gets the same one.
 */
package com.avatarfirst.avatargenlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

public class AvatarGenerator {

    public static final Companion Companion = new Companion();

    private static final int[] COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
            0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFA1887F, 0xFF90A4AE};

    public static final class Companion {
        private Companion() {
        }

        public BitmapDrawable avatarImage(Context context, int size, int shape, String name) {
            String label = name == null ? "" : name.trim();
            String letter = label.isEmpty() ? "" : label.substring(0, 1).toUpperCase();
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(COLORS[Math.floorMod(label.hashCode(), COLORS.length)]);
            if (shape == AvatarConstants.Companion.getCIRCLE()) {
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, background);
            } else {
                canvas.drawRect(0, 0, size, size, background);
            }
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTextSize(size / 2f);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letter, size / 2f, size / 2f - (text.descent() + text.ascent()) / 2, text);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }
}
