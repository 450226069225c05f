package com.cyvivo.interaction.model;

/**
 * 停止看课
 */
public class FunctionStopMonitoring {
}
