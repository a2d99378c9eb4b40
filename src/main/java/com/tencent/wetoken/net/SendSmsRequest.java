/*
 * Asks the server to send an SMS to a phone number with an area code, using the session id from
 * AccountManager. obtain reuses one shared instance and overwrites its handler, numbers and
 * messageWhat on each call.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequest extends HttpRequest {
    private static SendSmsRequest instance;
    private String areaNum, mobileNum;

    public static SendSmsRequest obtain(Handler handler,String areaNum, String mobile) {
        if(instance == null)
            instance = new SendSmsRequest();
        instance.handler = handler;
        instance.areaNum = areaNum;
        instance.mobileNum = mobile;
        instance.messageWhat = -100;
        return instance;
    }

    @Override
    public String getUrl() {
        return  baseUrl + "/cn2/wetoken/wetoken_send_sms";
    }

    @Override
    public String getParams() {
        StringBuffer str = new StringBuffer();
        str.append("aq_base_sid=").append(AccountManager.getInstance().getBaseSid());
        // The area and mobile numbers are appended without URL encoding.
        str.append("&mobile_num=").append(mobileNum);
        str.append("&area_num=").append(areaNum);
        return str.toString();
    }

    @Override
    public boolean parseResponse(JSONObject obj) {
        try {
            // A missing err field, or a missing err_msg when err is non-zero, ends in
            // JSONException and a false return.
            errorCode = obj.getInt("err");

            if (errorCode != 0) {
                errorMessage = obj.getString("err_msg");
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
