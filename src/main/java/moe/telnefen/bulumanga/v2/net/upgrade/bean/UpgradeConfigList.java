/*
 * Holds a parsed upgrade configuration: a list-level config version, a trailing string and a list
 * of per-version entries. find walks the entries to pick the one matching an installed version
 * code, and createFromJson maps a JSON object onto this class through the shared Gson instance.
 */
package moe.telnefen.bulumanga.v2.net.upgrade.bean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import moe.telnefen.bulumanga.v2.net.JsonHelper;

public class UpgradeConfigList {

    private int version;
    private String configEnd;
    private List<UpgradeConfigInfo> upgradeConfigInfoList;

    public int getVersion() {
        return version;
    }

    public List<UpgradeConfigInfo> getUpgradeConfigInfoList() {
        return upgradeConfigInfoList;
    }

    /**
     * Stamps each visited entry with its list position before testing it, so the returned entry
     * carries its own index. Entries after the match keep whatever index they had. Returns null
     * when no entry matches; the list itself must be non-null.
     */
    public UpgradeConfigInfo find(int usageVersionCode) {
        int index = 0;
        for (UpgradeConfigInfo item : upgradeConfigInfoList) {
            item.setIndex(index);
            if (item.isVersionMatch(usageVersionCode)) {
                return item;
            }
            index++;
        }
        return null;
    }

    /**
     * 通过JSON字符串获取更新配置信息
     *
     * @param jsonConfig JSON字符串
     * @return 更新配置信息
     */
    public static UpgradeConfigList createFromJson(String jsonConfig) {
        // The exception is swallowed, so any parse or mapping failure, including JSON that is not
        // an object, yields null.
        UpgradeConfigList configInfo = null;
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(jsonConfig).getAsJsonObject();
            configInfo = JsonHelper.getGson().fromJson(jsonObject,
                    new TypeToken<UpgradeConfigList>() {
                    }
                            .getType());
        } catch (Exception ignored) {

        }
        return configInfo;
    }

    public String getConfigEnd() {
        return configEnd;
    }
}
