package com.cyvivo.interaction.explain.doodle.core;

/**
 * A pen of a doodle: what a touch on the canvas does (write, erase, place text...).
 */
public interface IDoodlePen {
}
