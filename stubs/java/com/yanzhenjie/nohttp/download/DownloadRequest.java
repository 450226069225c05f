// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): a download of
// one URL into a named file; it is run by a DownloadQueue.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest<DownloadRequest> {
    private final String mFileFolder;
    private final String mFileName;
    private final boolean mRange;
    private final boolean mDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        mFileFolder = fileFolder;
        mFileName = fileName;
        mRange = isRange;
        mDeleteOld = isDeleteOld;
    }

    String getFileFolder() {
        return mFileFolder;
    }

    String getFileName() {
        return mFileName;
    }

    boolean isRange() {
        return mRange;
    }

    boolean isDeleteOld() {
        return mDeleteOld;
    }
}
