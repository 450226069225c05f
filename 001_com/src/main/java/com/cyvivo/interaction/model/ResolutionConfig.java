/*
 * Holds a list of resolution configuration entries, each a nested ConfigsBean of four int values:
 * two push heights, a broadcast height and a broadcast bitrate. Both classes have only implicit
 * no-arg constructors, so every value arrives through setters, and the list stays null until
 * setConfigs is called.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class ResolutionConfig {

    /**
     * getConfigs returns the stored list itself, so changes made through it affect this object.
     */
    private List<ConfigsBean> configs;

    public List<ConfigsBean> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ConfigsBean> configs) {
        this.configs = configs;
    }

    /**
     * Being static, an entry can be created without an outer ResolutionConfig instance.
     */
    public static class ConfigsBean {

        private int push_1_height;
        private int push_4_6_height;
        private int broadcast_height;
        private int broadcast_bitrate;

        public int getPush_1_height() {
            return push_1_height;
        }

        public void setPush_1_height(int push_1_height) {
            this.push_1_height = push_1_height;
        }

        public int getPush_4_6_height() {
            return push_4_6_height;
        }

        public void setPush_4_6_height(int push_4_6_height) {
            this.push_4_6_height = push_4_6_height;
        }

        public int getBroadcast_height() {
            return broadcast_height;
        }

        public void setBroadcast_height(int broadcast_height) {
            this.broadcast_height = broadcast_height;
        }

        public int getBroadcast_bitrate() {
            return broadcast_bitrate;
        }

        public void setBroadcast_bitrate(int broadcast_bitrate) {
            this.broadcast_bitrate = broadcast_bitrate;
        }
    }
}
