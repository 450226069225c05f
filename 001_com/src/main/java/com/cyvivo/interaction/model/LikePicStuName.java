package com.cyvivo.interaction.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the students who like one explained picture; likePicId stays -1 until the first
 * like arrives.
 */
public class LikePicStuName {
    private List<String> stuNameList = new ArrayList<>();
    private int likePicId = -1;

    public List<String> getStuNameList() {
        return stuNameList;
    }

    public int getLikePicId() {
        return likePicId;
    }

    public void setLikePicId(int likePicId) {
        this.likePicId = likePicId;
    }
}
