/*
 * Describes List of the given element type at runtime, so a JSON array can be parsed into a typed
 * list: one type argument, List as the raw type, no owner.
 */
package xu.two.tv.app.utils.aes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * List&lt;type&gt;, for Gson to parse a JSON array into.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type type;

    public ParameterizedTypeImpl(Type type) {
        this.type = type;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{type};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
