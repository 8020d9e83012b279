/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding under one fixed key.
 * Encryption draws a fresh 16-character alphanumeric IV and base64-encodes the ciphertext without
 * line breaks. It returns the ciphertext and IV together in a ResultContentBean, which
 * aesEncryptToBytes turns into JSON. Decryption takes that base64 text and IV back and returns the
 * plaintext. Failures are printed and swallowed: decryption then yields an empty string and
 * encryption a null bean.
 */
package xu.two.tv.app.utils.aes;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String AES = "AES";
    private static final String ALGORITHMSTR = "AES/CBC/PKCS5Padding";
    private static final Charset CHARSET_TYPE = Charset.forName("UTF-8");

    /**
     * Sixteen characters give a 16-byte IV, the AES block size that CBC mode requires.
     */
    private static final int KEY_RANDOM_SIZE = 16;

    /**
     * @param content 被解密内容
     * @param iv      初始向量
     * @return 解密后的内容
     */
    public static String aesDecrypt(String content, String iv) {
        try {
            String resultString = "";
            // Null or empty content returns "" without touching the cipher. Any other input needs
            // an iv whose bytes number 16, or init throws and the catch returns "".
            if (!TextUtils.isEmpty(content)) {
                //设置Cipher对象
                Cipher cipher = Cipher.getInstance(ALGORITHMSTR);

                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new IvParameterSpec(iv.getBytes()));

                //调用doFinal解密
                byte[] takePlain = cipher.doFinal(base64Decode(content));
                resultString = new String(takePlain);
            }
            return resultString;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * AES方式加密，带IV向量
     *
     * @param content 被加密的内容
     */
    public static ResultContentBean aesEncryptToResultBean(String content) {
        ResultContentBean resultBean = null;
        try {
            //设置Cipher对象
            Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
            // config response iv
            String responseIv = getRandomString(KEY_RANDOM_SIZE);
            // The alphanumeric IV is ASCII, so its byte count matches its 16 characters. The IV
            // string is returned beside the ciphertext because decryption needs the same IV.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new IvParameterSpec(responseIv.getBytes()));

            //调用doFinal加密
            byte[] contentBytes = content.getBytes(CHARSET_TYPE);
            byte[] crypt = cipher.doFinal(contentBytes);

            String resultContent = base64Encode(crypt);

            resultBean = new ResultContentBean();
            resultBean.sign = resultContent;
            resultBean.iv = responseIv;
            return resultBean;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached only when a step above threw, so the result is null here.
        return resultBean;
    }

    /**
     * AES方式加密，带IV向量
     *
     * @param content 被加密的内容
     */
    public static String aesEncryptToBytes(String content) {
        String result = "";
        try {
            // If encryption failed, the bean is null and Gson writes the text null.
            result = JSON.toJSONString(aesEncryptToResultBean(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转换密钥
     */
    private static SecretKeySpec getSecretKey() {
        return new SecretKeySpec(KEY.getBytes(), AES);
    }

    /**
     * 转换密钥<br>
     * 二进制-->密钥
     */
    private static SecretKeySpec getSecretKey256() throws NoSuchAlgorithmException {
        //生成Aes对称加密密钥

        KeyGenerator kg = KeyGenerator.getInstance(AES);
        // The 256-bit key comes from a KeyGenerator fed a SecureRandom built from the key bytes,
        // not from those bytes used directly.
        kg.init(256, new SecureRandom(KEY.getBytes()));
        //生成秘密密钥
        SecretKey secretKey = kg.generateKey();
        //获得密钥的二进制编码形式
        byte[] encoded = secretKey.getEncoded();
        //转换为AES专用密钥
        return new SecretKeySpec(encoded, AES);
    }

    /**
     * 获取随机字符串长度为length
     */
    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, one index for each character of the 62-character
            // alphabet.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String base64) {
        // Null or empty input gives null instead of an empty array; NO_WRAP expects base64 without
        // line breaks.
        return TextUtils.isEmpty(base64) ? null : Base64.decode(base64, Base64.NO_WRAP);
    }
}
