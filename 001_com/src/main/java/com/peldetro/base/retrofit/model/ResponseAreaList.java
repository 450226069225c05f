/*
 * Response model holding a success flag and a list of ServerArrayItem entries, with plain getters
 * and setters and a toString that prints both fields.
 */
package com.peldetro.base.retrofit.model;

import com.peldetro.base.mod.ServerArrayItem;

import java.util.List;

public class ResponseAreaList {

    private boolean success;
    /**
     * Stays null until setList is called or a deserializer fills it.
     */
    private List<ServerArrayItem> list;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ServerArrayItem> getList() {
        return list;
    }

    public void setList(List<ServerArrayItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ResponseAreaList{" +
                "success=" + success +
                ", list=" + list +
                '}';
    }
}
