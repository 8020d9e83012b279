package xu.two.tv.app.entity.apps2;

import xu.two.tv.app.utils.aes.BaseResultBean;

/**
 * The store's reply {code, msg, data:{sign, iv}}, as BaseResultBean holds it.
 */
public class ResponseRootBean extends BaseResultBean {
}
