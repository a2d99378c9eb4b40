/*
 * Reports device and client details to the server and copies the reply (base sid, server time,
 * device id, update type, market URL and recommended upgrade version) into the AccountManager
 * singleton. One shared instance comes from obtain(). HttpRequest.request sends it whenever the
 * base sid is empty, and buildErrorMessage sends it on error 1003. Both callers then read this
 * object's errorCode and errorMessage instead of a handler message.
 */
package com.tencent.wetoken.net;

import android.os.Message;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.PassuApplication;
import com.tencent.wetoken.log.DeviceUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报App信息 解析属性:aq_base_sid ,device_id ,server_time,market_url
 * 
 */
public class AppInfoReportRequest extends HttpRequest {

    /**
     * Lazily created shared instance, so errorCode, errorMessage and the upgrade fields always
     * hold the result of the most recent report.
     */
    private static AppInfoReportRequest sInstance;

    private final String path = "/cn2/wetoken/wetoken_report_app_info";


    public String upgradeMark; // 是否有升级版本

    public int upgradeVersion;// 推荐升级的版本号

    /**
     * Returns the shared instance without calling reset(). Callers that run request() directly see
     * errorCode as last parsed or set by request().
     */
    public static AppInfoReportRequest obtain() {
        if (sInstance == null)
            sInstance = new AppInfoReportRequest();

        return sInstance;
    }

    @Override
    public String getUrl() {
        return baseUrl + path;
    }

    @Override
    public boolean parseResponse(JSONObject json) {
        boolean ret = false;
        try {
            errorCode = json.getInt("err");
            if (0 != errorCode) {
                errorMessage = json.getString("err_msg");
            } else {
                // aq_base_sid is read first, so a reply without it throws before any account value
                // is stored. The catch below then returns false and request() builds an error
                // message.
                String sid = json.getString("aq_base_sid");
                AccountManager.getInstance().setBaseSid(sid);
                AccountManager.getInstance().setServerTime(json.optInt("server_time"));
                AccountManager.getInstance().setDeviceId(json.optString("device_id"));
                AccountManager.getInstance().setUpdateType(json.optInt("update_type"));
                AccountManager.getInstance().setMarketUrl(json.optString("market_url"));
                upgradeMark = json.optString("upgrade_mark");
                upgradeVersion = json.optInt("upgrade_to_version");
                // An absent upgrade_to_version parses as 0, so a reply without it leaves the
                // stored upgrade version unchanged.
                if(0 != upgradeVersion ){
                    AccountManager.getInstance().setUpgradeVersion(upgradeVersion);
                }
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Message buildMessage() {
        // No handler message is built. The callers in HttpRequest read this object's errorCode and
        // errorMessage rather than the return value.
        return null;
    }

    @Override
    public String getParams() {
        StringBuffer req = new StringBuffer();

        req.append("mobile_type=2&client_type=1&local_id=0");
        String deviceId = DeviceUtils.getDeviceIdHash(PassuApplication.getContext());
        // The imei key is always sent, with an empty value when no hash is available. The mac,
        // sys_ver and os_type keys are left out when their value is null.
        if (null != deviceId) {
            req.append("&imei=").append(URLEncoder.encode(deviceId));
        } else {
            req.append("&imei=").append(URLEncoder.encode(""));
        }
        String macAddress = DeviceUtils.getMacAddress(PassuApplication.getContext());
        if (null != macAddress) {
            req.append("&mac=").append(URLEncoder.encode(macAddress));
        }
        String osVersion = DeviceUtils.getOsVersion();
        if (null != osVersion) {
            req.append("&sys_ver=").append(URLEncoder.encode(osVersion));
        }
        req.append("&client_ver=").append(10);
        String deviceType = DeviceUtils.getModel();
        if (null != deviceType) {
            req.append("&os_type=").append(URLEncoder.encode(deviceType));
        }
        // The three upgrade-notification keys are sent only once at least one notification has
        // been counted. With a notify count of 0, none of them is appended.
        if(AccountManager.getInstance().getNotifyTimes()>0){
            req.append("&current_notify_times=").append(AccountManager.getInstance().getNotifyTimes());
            req.append("&last_upgrade_notify_time=").append(AccountManager.getInstance().getLastUpgradeNotifyTime());
            req.append("&upgrade_to_version=").append(AccountManager.getInstance().getUpgradeVersion());
        }
        return req.toString();    
    }

}
