package com.cyvivo.interaction.model;

// 学生投票 (code 15): who voted and the options chosen
public class FunctionStuVote {
    private int code = 15;
    private String name;
    private String[] voted = new String[0];

    public String getName() {
        return name;
    }

    public String[] getVoted() {
        return voted;
    }
}
