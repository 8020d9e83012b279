/*
 * Writes files to the app's private internal storage and reads encrypted JSON text from the APK
 * assets, always through the application context from MyApplication. readInternalStorageFile and
 * both asset getters pass the text through AESUtil.getDecryptData, and the getters then parse the
 * plaintext with Gson into AppItem or BoxAppsData. The writers store data exactly as given without
 * encrypting it, so a file is only readable back if it already holds Base64 AES ciphertext. One
 * shared instance comes from getInstance.
 */
package xu.two.tv.app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import xu.two.tv.app.MyApplication;
import xu.two.tv.app.constants.Constants;
import xu.two.tv.app.entity.AppItem;
import xu.two.tv.app.entity.apps2.BoxAppsData;

/**
 * 文件操作类
 */
public class FileUtil {
    /**
     * Private, so the only instance is the one held by FileUtilHolder.
     */
    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return FileUtilHolder.INSTANCE;
    }


    /**
     * 将参数保存到内部存储文件中
     *
     * @param fileName 文件名称
     * @param data     文件内容
     */
    public void saveStringToInternalStorageFile(String fileName, String data) {
        //创建可以写入的输出流对象，指定文件的输出模式，如果设置为私有则其他应用无法访问
        try (FileOutputStream fileOutputStream = MyApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            //将字符串变为字节数组写入下输出流中
            fileOutputStream.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            // MODE_PRIVATE replaces any existing file of that name instead of appending. An
            // IOException, including one from the automatic close, is only printed.
            e.printStackTrace();
        }

    }

    /**
     * 将参数保存到内部存储文件中
     *
     * @param fileName 文件名称
     * @param data     文件内容
     */
    public void saveStringToInternalStorageFile(String fileName, byte[] data) {
        //创建可以写入的输出流对象，指定文件的输出模式，如果设置为私有则其他应用无法访问
        try (FileOutputStream fileOutputStream = MyApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            //将字节数组写入输出流中
            fileOutputStream.write(data);
        } catch (IOException e) {
            // Same as the String overload, except the bytes are written unchanged.
            e.printStackTrace();
        }

    }

    /**
     * 读取内部存储文件内容
     *
     * @param fileName 文件名称
     * @return 返回读取的数据
     * @throws FileNotFoundException 文件未找到异常
     */
    public String readInternalStorageFile(String fileName) throws FileNotFoundException {
        //用来返回数据
        String string = "";

        //获取输入流
        FileInputStream fileInputStream = MyApplication.getContext().openFileInput(fileName);//文件名
        //将输入流转为字符流，编码格式为UTF-8；
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,
                Charset.forName("UTF-8"));
        //文本内容读取到这里
        StringBuilder stringBuilder = new StringBuilder();
        // openFileInput has already run, so a missing file leaves the method as
        // FileNotFoundException before reading starts.
        BufferedReader bufferedReader;
        // If reading throws, the IOException is swallowed and the text stays empty, because string
        // is only assigned after the loop finishes.
        try {
            bufferedReader = new BufferedReader(inputStreamReader);
            try {
                // 按行读取所有的数据
                String line = bufferedReader.readLine();
                while (line != null) {
                    // Every line gets '\n' appended, so the text always ends with a newline; a
                    // file holding "ab" yields "ab\n".
                    stringBuilder.append(line).append('\n');
                    line = bufferedReader.readLine();
                }
                // 转为字符串形式返回
                string = stringBuilder.toString();
            } finally {
                // Closing the BufferedReader also closes the wrapped reader and the file stream.
                bufferedReader.close();
            }
        } catch (IOException ignored) {
        }
        // 进行解密操作，并将解密后的字符串返回
        return AESUtil.getInstance().getDecryptData(string);
    }

    /**
     * @return 获取app数据
     */
    public AppItem getAppitemFromAsserts() {
        // The asset text arrives with its line breaks removed, and is then checked, decrypted and
        // parsed.
        String jsonDataStr = readAssertsJsonFile(Constants.MarketJsonFileName);
        // An empty string covers a missing asset, an empty asset and a read error, since
        // readAssertsJsonFile returns "" in all three cases.
        if (TextUtils.isEmpty(jsonDataStr))
            throw new IllegalArgumentException("Assert 文件读取失败，请确保文件存在！");
        Gson gson = new Gson();
        AppItem appItem;
        appItem = gson.fromJson(AESUtil.getInstance().getDecryptData(jsonDataStr), AppItem.class);
        // Gson gives null when the decrypted text holds no JSON value, and that case is reported
        // here as bad content.
        if (appItem == null)
            throw new IllegalArgumentException("Assert 文件内容有误");
        return appItem;
    }


    /**
     * @return 获取新的app数据
     */
    public BoxAppsData getBoxAppsDataFromAsserts() {
        // Same flow as getAppitemFromAsserts, but it uses the second market file and the
        // BoxAppsData type.
        String jsonDataStr = readAssertsJsonFile(Constants.MarketJson2FileName);
        if (TextUtils.isEmpty(jsonDataStr))
            throw new IllegalArgumentException("Assert 文件读取失败，请确保文件存在！");
        Gson gson = new Gson();
        BoxAppsData boxAppsData;
        boxAppsData = gson.fromJson(AESUtil.getInstance().getDecryptData(jsonDataStr), BoxAppsData.class);
        if (boxAppsData == null)
            throw new IllegalArgumentException("Assert 文件内容有误");
        return boxAppsData;
    }

    /**
     * 读取 asserts 文件下面的文件数据
     *
     * @param fileName 文件名称
     * @return 返回文件内容
     */
    private String readAssertsJsonFile(String fileName) {
        String jsonStr = "";

        try {
            AssetManager assets = MyApplication.getContext().getResources().getAssets();
            InputStream inputStream = assets.open(fileName);
            // With no charset given, the platform default is used, which on Android is UTF-8.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String json;
            StringBuilder builder = new StringBuilder();
            // Lines are joined with no separator, so "ab" and "cd" on two lines become "abcd".
            while ((json = bufferedReader.readLine()) != null)
                builder.append(json);
            jsonStr = builder.toString();
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns "" when the asset cannot be opened or read.
        return jsonStr;
    }

    /**
     * Holds the single instance, created when getInstance first loads this class.
     */
    private static class FileUtilHolder {
        private static final FileUtil INSTANCE = new FileUtil();
    }

}
