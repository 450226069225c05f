/*
 * Encrypts and decrypts strings, either with a key supplied by the caller or without one; every
 * method may throw.
 */
package com.quavolin.logreport.encryption;

public interface IEncryption {

    String encrypt(String content, String strKey) throws Exception;

    String decrypt(String content, String strKey) throws Exception;

    String encrypt(String content) throws Exception;

    String decrypt(String content) throws Exception;

}
