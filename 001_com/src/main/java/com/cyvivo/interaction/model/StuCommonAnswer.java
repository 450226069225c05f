package com.cyvivo.interaction.model;

/**
 * One student's answer in the "stuinfos" of FunctionEndCommonAnswer (code 61): the name, the
 * chosen options and the answer time in seconds (0 = no answer).
 */
public class StuCommonAnswer {
    private String name;
    private String opts;
    private double timespan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpts() {
        return opts;
    }

    public double getTimespan() {
        return timespan;
    }

    public void setTimespan(double timespan) {
        this.timespan = timespan;
    }
}
