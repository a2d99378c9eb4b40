/*
 * Fetches a company's name and icon URL for a given app id, using the session credentials held by
 * AccountManager. obtain reuses one shared instance, so the values read through getIconUrl and
 * getCompanyName belong to the last response parsed on that instance.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoRequest extends HttpRequest {
    private static CompanyInfoRequest instance;
    private String appId;

    private String iconUrl;
    private String companyName;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Only the handler and app id are replaced; messageWhat is left as it was.
     */
    public static CompanyInfoRequest obtain(Handler handler,String appId) {
        if(instance == null)
            instance = new CompanyInfoRequest();
        instance.handler = handler;
        instance.appId = appId;
        return instance;
    }

    @Override
    public String getUrl() {
        return  baseUrl + "/cn2/wetoken/wetoken_query_company_info";
    }

    @Override
    public String getParams() {
        StringBuffer str = new StringBuffer();
        str.append("aq_base_sid=").append(AccountManager.getInstance().getBaseSid());
        str.append("&ticket=").append(AccountManager.getInstance().getTicket());
        str.append("&union_id=").append(AccountManager.getInstance().getUnionId());
        str.append("&appid=").append(appId);

        return str.toString();
    }

    @Override
    public boolean parseResponse(JSONObject obj) {
        try {
            errorCode = obj.getInt("err");
            if (errorCode != 0) {
                errorMessage = obj.getString("err_msg");
                return false;
            }
            else {
                // Both fields use optString, so a missing key yields an empty string instead of a
                // failure.
                iconUrl = obj.optString("company_icon_url");
                companyName = obj.optString("company_name");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
