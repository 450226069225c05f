package com.cyvivo.interaction.explain.doodle;

import com.cyvivo.interaction.explain.doodle.core.IDoodlePen;

/**
 * BRUSH writes, ERASER rubs strokes out, TEXT places and picks text items. COPY and BITMAP write
 * like BRUSH.
 */
public enum DoodlePen implements IDoodlePen {
    BRUSH, COPY, ERASER, TEXT, BITMAP
}
