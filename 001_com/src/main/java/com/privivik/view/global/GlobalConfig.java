/*
 * Holds shared editing constants: pen, highlighter, shape frame, eraser and text sizes, plus the
 * shape fill colour.
 */
package com.privivik.view.global;

import android.graphics.Color;

public class GlobalConfig {
    /**
     * Every value here is a final compile-time constant except SHAPE_FILL_COLOR, which starts as
     * black and can be reassigned at runtime.
     */
    public static class CommonEdit {
        /**
         * 普通的绘制画笔粗细
         */
        public final static int PEN_THICKNESS = 6;
        /**
         * 荧光笔粗细
         */
        public final static int FLUO_THICKNESS = 36;
        /**
         * 当前形状的边框粗细
         */
        public final static int SHAPE_FRAME_THICKNESS = 2;
        /**
         * 橡皮擦的大小
         */
        public final static int Eraser_THICKNESS = 80;
        /**
         * 文字的大小
         */
        public final static int TEXT_THICKNESS = 24;
        /**
         * 填充形状的颜色
         */
        public static int SHAPE_FILL_COLOR = Color.BLACK;
    }

}
