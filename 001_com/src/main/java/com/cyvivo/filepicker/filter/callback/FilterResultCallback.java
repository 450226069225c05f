/*
 * Receives filter results as directories, each holding files of one BaseFile subtype.
 */
package com.cyvivo.filepicker.filter.callback;

import com.cyvivo.filepicker.filter.entity.BaseFile;
import com.cyvivo.filepicker.filter.entity.Directory;

import java.util.List;

public interface FilterResultCallback<T extends BaseFile> {

    void onResult(List<Directory<T>> directories);

}
