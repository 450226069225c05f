package com.cyvivo.interaction.explain.doodle;

/**
 * Shape of the strokes a pen leaves: free hand writing.
 */
public enum DoodleShape {
    HAND_WRITE
}
