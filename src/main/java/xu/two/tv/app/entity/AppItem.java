package xu.two.tv.app.entity;

import java.util.List;

/**
 * The app list of market_app_list.json: {"apps":[...]}.
 */
public class AppItem {
    private List<Apps> apps;
}
