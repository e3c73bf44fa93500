/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the ciphertext run through
 * ByteEncoder.encode. The IV bytes come from DownloadFlags.placeholderId and the key bytes from
 * DownloadFlags.lastMessage, both read at call time.
 */
package app.shared;

import app.codec.ByteEncoder;
import app.state.DownloadFlags;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
  public static AesEncryptor instance;
  
  public AesEncryptor() {
    new IvParameterSpec(DownloadFlags.placeholderId.getBytes());
    new SecretKeySpec(DownloadFlags.lastMessage.getBytes(), "AES");
    try {
      Cipher.getInstance("AES/CBC/PKCS5PADDING");
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      noSuchAlgorithmException.printStackTrace();
    } catch (NoSuchPaddingException noSuchPaddingException) {
      noSuchPaddingException.printStackTrace();
    } 
  }
  
  public String encrypt(String text) {
    try {
      IvParameterSpec ivParameterSpec = new IvParameterSpec(DownloadFlags.placeholderId.getBytes("UTF-8"));
      SecretKeySpec secretKeySpec = new SecretKeySpec(DownloadFlags.lastMessage.getBytes("UTF-8"), "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      // Mode 1 is Cipher.ENCRYPT_MODE. A fresh Cipher is built on every call, so calls share no
      // cipher state.
      cipher.init(1, secretKeySpec, ivParameterSpec);
      return ByteEncoder.encode(cipher.doFinal(text.getBytes()));
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    } 
  }
}
