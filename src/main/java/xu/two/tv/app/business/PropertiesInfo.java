package xu.two.tv.app.business;

/**
 * One entry of the key-code list: the password typed with the remote and the mode it switches to.
 */
public class PropertiesInfo {
    public String password;
    public String tag;
}
