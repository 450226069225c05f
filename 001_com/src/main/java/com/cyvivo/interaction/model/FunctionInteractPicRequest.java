package com.cyvivo.interaction.model;

import java.util.List;

// 学生请求传图 (code 65): the sender, the request type and the names of the pictures
public class FunctionInteractPicRequest {
    private int code = 65;
    private String user;
    private int type;
    private List<String> pictures;

    public FunctionInteractPicRequest(String user, int type, List<String> pictures) {
        this.user = user;
        this.type = type;
        this.pictures = pictures;
    }

    public String getUser() {
        return user;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
