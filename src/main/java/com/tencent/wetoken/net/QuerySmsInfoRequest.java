/*
 * Queries SMS details for a phone number, optionally carrying a captcha signature and a random
 * string. parseResponse fills the public fields upContent, upAccessNo, downLeftNum, downAllow and
 * upAllow. Callers read them from the shared instance after a successful response.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuerySmsInfoRequest extends HttpRequest {
    private static QuerySmsInfoRequest instance;
    private String areaNum, mobileNum;
    private String captchaSig, randStr;

    public String upContent, upAccessNo;
    public int  downLeftNum, downAllow, upAllow;

    /**
     * This overload leaves captchaSig and randStr as they are on the shared instance; getParams
     * clears them once it has sent them.
     */
    public static QuerySmsInfoRequest obtain(Handler handler,String areaNum, String mobile) {
        if(instance == null)
            instance = new QuerySmsInfoRequest();
        instance.handler = handler;
        instance.areaNum = areaNum;
        instance.mobileNum = mobile;
        instance.messageWhat = -102;
        return instance;
    }

    public static QuerySmsInfoRequest obtain(Handler handler,
                                             String areaNum, String mobile,
                                             String captchaSig, String randStr) {
        if(instance == null)
            instance = new QuerySmsInfoRequest();
        instance.handler = handler;
        instance.areaNum = areaNum;
        instance.mobileNum = mobile;
        instance.captchaSig = captchaSig;
        instance.randStr = randStr;
        instance.messageWhat = -102;
        return instance;
    }

    @Override
    public String getUrl() {
        return  baseUrl + "/cn2/wetoken/wetoken_query_sms_info";
    }

    @Override
    public String getParams() {
        StringBuffer str = new StringBuffer();
        str.append("aq_base_sid=").append(AccountManager.getInstance().getBaseSid());
        str.append("&mobile_num=").append(mobileNum);
        str.append("&area_num=").append(areaNum);

        // Captcha values are sent once and then cleared
        if(captchaSig != null){
            // Only the captcha values are URL-encoded; the phone and area numbers go in as given.
            str.append("&captcha_sig=").append(URLEncoder.encode(captchaSig));
            captchaSig = null;
        }
        if(randStr != null){
            str.append("&rand_str=").append(URLEncoder.encode(randStr));
            randStr = null;
        }

        return str.toString();
    }

    @Override
    public boolean parseResponse(JSONObject obj) {
        try {
            errorCode = obj.getInt("err");

            if (errorCode != 0) {
                errorMessage = obj.getString("err_msg");
                return false;
            }else{
                // All five fields are required; a missing one throws JSONException, which returns
                // false while the fields parsed before it stay set.
                upContent = obj.getString("sms_up_content");
                upAccessNo = obj.getString("sms_up_access_no");
                downLeftNum = obj.getInt("sms_down_left_num");
                downAllow = obj.getInt("sms_down_allow");
                upAllow = obj.getInt("sms_up_allow");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
