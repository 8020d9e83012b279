/*
 * Wraps Gson for parsing JSON into objects or lists, writing objects as JSON, and checking whether
 * text is a JSON object or array. Each call builds its own Gson instance, so no state is shared
 * between calls. The list parser and both validity checks print and swallow errors, returning an
 * empty list or false. The parseObject overloads let Gson's exceptions reach the caller.
 */
package xu.two.tv.app.utils.aes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具类
 */
public class JSON {

    /**
     * @param text JSON 字符串
     * @param clazz POJO 类对象
     * @param <T> POJO 类
     * @return POJO 对象
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(text, clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(text, type);
    }

    public static <T> List<T> parseArray(String text, Type type) {
        try {
            // The element type is passed through ParameterizedTypeImpl before parsing, and any
            // exception falls through to an empty ArrayList.
            ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(type);
            Gson gson = new Gson();
            return gson.fromJson(text, parameterizedType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static String toJSONString(Object object) {
        // HTML escaping is off, so characters such as <, >, & and = stay literal instead of
        // becoming unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(object);
    }

    public static boolean isValidObject(String json) {
        try {
            JsonElement jsonElement = JsonParser.parseString(json);
            return jsonElement.isJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidArray(String json) {
        try {
            JsonElement jsonElement = JsonParser.parseString(json);
            return jsonElement.isJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
