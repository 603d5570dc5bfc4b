/*
 * Precomputes a fixed palette of 25 opaque colours that step linearly from startColor toward
 * endColor, which callers read through getColors.
 */
package com.huawei.holosens.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LinearGradientUtil {

    public int startColor;
    public int endColor;
    public final List<Integer> colors;

    /**
     * create the linear gradient
     *
     * @param startColor start color
     * @param endColor   end color
     * @param steps      each of the 25 colors advances the gradient by 1 / steps
     */
    public LinearGradientUtil(int startColor, int endColor, float steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        // 生成对应的 color
        colors = new ArrayList<>();
        float alpha = 0;
        float step = 1.0f / steps;
        // Entry i uses alpha i / steps, so a steps value of 24 makes the last of the 25 entries
        // equal endColor.
        for (int i = 0; i < 25; i++) {
            colors.add(interpolateColor(alpha));
            alpha += step;
        }
    }

    public final int interpolateColor(float alpha) {
        int redStart = Color.red(startColor);
        int blueStart = Color.blue(startColor);
        int greenStart = Color.green(startColor);
        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);

        // Each channel moves by (end - start) * alpha, and adding 0.5 before truncation rounds the
        // result: red going from 0 to 255 at alpha 0.5 gives 128. The alpha channel of both inputs
        // is ignored, and the result is always fully opaque.
        int red = (int) (redStart + ((redEnd - redStart) * alpha + 0.5));
        int greed = (int) (greenStart + ((greenEnd - greenStart) * alpha + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * alpha + 0.5));
        return Color.argb(255, red, greed, blue);
    }

    public List<Integer> getColors() {
        return colors;
    }
}
