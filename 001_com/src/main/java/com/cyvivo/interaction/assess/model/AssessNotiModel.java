package com.cyvivo.interaction.assess.model;

import java.util.List;

/**
 * 课堂评价通知 (code 79) to students: act 0 like, 1 alert, 2 medal (with the medal index); type 1
 * for the users named, 2 for the members of the groups named.
 */
public class AssessNotiModel {
    private int code = 79;
    private int act;
    private int medal;
    private int type;
    private List<String> users;
    private List<String> groups;

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public int getMedal() {
        return medal;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
