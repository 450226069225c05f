/*
 * Reports a file-exists check: found, found without info, absent or failed.
 */
package com.peldetro.base.suzhou;

public interface FileExistListener {

    void onSuccess(FileExistResult.FileInfo fileInfo);

    void onError(String message);

    void onSuccessNoInfo();

    void onNoExist();
}
