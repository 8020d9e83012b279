/*
 * Holds a base64 AES ciphertext as sign and its IV as iv, under the same JSON keys.
 */
package xu.two.tv.app.utils.aes;

import com.google.gson.annotations.SerializedName;

public class ResultContentBean {
    @SerializedName("iv")
    public String iv;
    @SerializedName("sign")
    public String sign;

    public String getSign() {
        return sign;
    }

    public String getIv() {
        return iv;
    }
}
