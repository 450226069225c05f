/*
 * Performs RSA encryption with a Base64 X.509 public key and decryption with a Base64 PKCS#8
 * private key, both with PKCS#1 v1.5 padding and with Base64Util for the text form. encrypt
 * produces one cipher block from UTF-8 text, while decrypt splits the decoded ciphertext into
 * 128-byte chunks and decrypts each one. Both return null on any failure instead of throwing.
 */
package com.peldetro.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * Key string offered to callers; encrypt uses only the key passed to it, not this field.
     */
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCi0thPP5lZbBp1zWGhHLnEkAcXeBVkz4SW/7grZWdsCa4QVjT/YzbLE8Lj8v2XbrOIcrkCz4AZPrM9n9Vt7nizwTULVypBkhL4cOHbAWahtbEkgVGLkb3Jk/pvO+R24pllfkOeteo82FnR1fCrx+/+Va6il/0VggzhpDKEcBbmawIDAQAB";

    /**
     * Encrypts in a single doFinal call, so the UTF-8 content must fit in one block, which PKCS#1
     * padding limits to the key's modulus length minus 11 bytes; longer input throws inside the
     * try and yields null.
     */
    public static String encrypt(String content, String pub_key) {
        try {
            PublicKey publicKey = getPublicKeyFromX509(pub_key);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] enBytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64Util.encode(enBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64-decodes the key and parses it as an X.509 SubjectPublicKeyInfo structure; a malformed
     * key throws to the caller.
     */
    private static PublicKey getPublicKeyFromX509(String bysKey) throws Exception {
        byte[] decodedKey = Base64Util.decode(bysKey);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509);
    }

    public static String decrypt(String content, String private_key) {
        try {
            PrivateKey privateKey = getPrivateKeyFromPKCS8(private_key);
            Cipher cipher = null;
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            InputStream ins = new ByteArrayInputStream(Base64Util.decode(content));
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            // ciphertext is decrypted block by block, 128 bytes at a time
            byte[] buf = new byte[128];
            int bufl;

            // Each chunk must be exactly one cipher block for the key, so this only decodes
            // ciphertext made of 128-byte blocks, such as output from a key whose modulus is 128
            // bytes.
            while ((bufl = ins.read(buf)) != -1) {
                byte[] block = null;

                if (buf.length == bufl) {
                    block = buf;
                } else {
                    // A short final read is copied into an exact-length array because doFinal
                    // treats every byte it is given as ciphertext.
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }
                writer.write(cipher.doFinal(block));
            }
            // Decrypted blocks are joined before UTF-8 decoding, so a multibyte character split
            // across blocks still decodes correctly.
            return new String(writer.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Throws on a malformed key; decrypt catches that and returns null.
     */
    public static PrivateKey getPrivateKeyFromPKCS8(String bysKeyPKCS8) throws Exception {
        byte[] decodedKey = Base64Util.decode(bysKeyPKCS8);
        PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(decodedKey);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePrivate(pkcs8);
    }

}
