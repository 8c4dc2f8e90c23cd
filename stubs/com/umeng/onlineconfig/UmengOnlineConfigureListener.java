/*
 * Part of the replacement for the Umeng online-config service (see OnlineConfigAgent).
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
