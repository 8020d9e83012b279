/*
 * Maps a response with a status code, message and encrypted payload. Success means code 200, and
 * getResultContent decrypts data.sign with data.iv, so data must be non-null.
 */
package xu.two.tv.app.utils.aes;

import com.google.gson.annotations.SerializedName;

public class BaseResultBean {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public ResultContentBean data;

    public int getCode() {
        return code;
    }

    public ResultContentBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public String getResultContent() {
        return AESUtils.aesDecrypt(data.sign, data.iv);
    }

}
