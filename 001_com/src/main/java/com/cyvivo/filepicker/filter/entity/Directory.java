package com.cyvivo.filepicker.filter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹（相册）及其中的文件
 */
public class Directory<T extends BaseFile> {
    private final String name;
    private final List<T> files = new ArrayList<>();

    public Directory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<T> getFiles() {
        return files;
    }
}
