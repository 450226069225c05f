/*
 * Writes log messages and crash reports to named files, and accepts an IEncryption through
 * setEncodeType.
 */
package com.quavolin.logreport.save;

import com.quavolin.logreport.encryption.IEncryption;

public interface ISave {

    void setEncodeType(IEncryption iEncryption);

    void writeLog(String msg, String fileName);

    void writeCrash(Thread t, Throwable e, String msg, String fileName);
}
