package com.cyvivo.interaction.model;

// 屏幕监控 (code 50)
public class MonitoringModel {
    private int code = 50;
}
