package cn.selnemex.account.model;

import org.json.JSONObject;

/**
 * 提供配置 JSON 的接口
 */

public interface ConfigSource {

    /**
     * Implementations decide where the JSON comes from and whether it may be null.
     */
    JSONObject getConfig();

}
