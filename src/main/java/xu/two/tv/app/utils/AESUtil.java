/*
 * Encrypts strings and decrypts bytes with AES in ECB mode with PKCS5 padding, using one fixed key
 * built from the pk constant. getDecryptData reverses Base64 on the text before decrypting it, and
 * text on both sides is handled as UTF-8. A single shared instance comes from getInstance through
 * a lazily loaded holder class. Crypto failures are printed and turned into a null result rather
 * than thrown.
 */
package xu.two.tv.app.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密
 */
public class AESUtil {

    /**
     * 使用密钥
     */
    private final static String pk = "YOUR_16_BYTE_KEY";
    /**
     * 默认的编解码
     */
    private static final Charset DEFAULT_CHARTSET = Charset.forName("UTF-8");

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private AESUtil() {
    }

    public static AESUtil getInstance() {
        // The holder class loads on the first call, so the instance is created once, lazily, and
        // JVM class initialization makes that creation thread-safe.
        return AESUtilHolder.INSTANCE;
    }

    /**
     * AES 加密操作
     *
     * @param content 待加密内容
     * @return 返回加密后的数据
     */
    public byte[] encrypt(String content) {
        try {
            // A new key spec and Cipher are built on each call, so no cipher state is shared
            // between calls or threads.
            SecretKeySpec secretKeySpec = new SecretKeySpec(pk.getBytes(), "AES");
            // "算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            // 设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // PKCS5 padding always adds 1 to 16 bytes, so 5 input bytes give 16 bytes of output
            // and exactly 16 input bytes give 32.
            byte[] contentBytes = content.getBytes(DEFAULT_CHARTSET);
            // 加密操作,返回加密后的数据
            return cipher.doFinal(contentBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            // Null is the only failure signal, so callers have to check for it.
            return null;
        }

    }

    /**
     * 解密操作
     *
     * @param encryptBytes 待解密的数据
     * @return 返回解密后的数据，失败时返回 null
     */
    public byte[] decrypt(byte[] encryptBytes) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(pk.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            // The input must be a whole number of 16-byte blocks ending in valid padding;
            // otherwise doFinal throws and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // 解密操作,返回解密后的数据
            return cipher.doFinal(encryptBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将加密并Base64转码的数据进行Base64和 AES解码操作；
     *
     * @param encryptContent 待解密数据
     * @return 返回解码后的结果；
     */
    public String getDecryptData(String encryptContent) {
        // 将encryptContent进行Base64解码
        byte[] decodeBase64 = base64Decode(encryptContent.getBytes(DEFAULT_CHARTSET));
        // The Base64 decode runs first, then AES, and the plaintext bytes are read back as UTF-8.
        return new String(decrypt(decodeBase64), DEFAULT_CHARTSET);
    }


    /**
     * 将数据进行Base64解码
     *
     * @param content 待解码数据
     * @return 返回解码后数据
     */
    public byte[] base64Decode(byte[] content) {
        return Base64.decode(content, Base64.DEFAULT);
    }

    /**
     * 将数据进行Base64编码
     *
     * @param content 待编码数据
     * @return 返回编码后数据
     */
    public byte[] base64Encode(byte[] content) {
        // With the DEFAULT flag, the encoded output is padded and broken into lines.
        return Base64.encode(content, Base64.DEFAULT);
    }

    /**
     * Holds the single instance so it is built only when getInstance first touches this class.
     */
    private static class AESUtilHolder {
        private static final AESUtil INSTANCE = new AESUtil();
    }

}
