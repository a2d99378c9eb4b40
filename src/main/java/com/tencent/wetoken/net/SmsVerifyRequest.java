/*
 * Verifies an SMS code for a phone number. On success it stores the returned ticket and union id,
 * plus the phone and area code it sent, in AccountManager. obtain() reuses one instance and
 * overwrites its handler, inputs and message code -101 on each call, so the fields describe the
 * latest verification.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验短信验证码
 *
 */
public class SmsVerifyRequest extends HttpRequest{
	
	private static SmsVerifyRequest sInstance;
	
	private String phone;
	private String areaCode ;
	private String verifyCode = null;
	private int upOrDown;
	
	public static SmsVerifyRequest obtain(Handler handler,String phone,String areaCode, String verifyCode, int upOrDown){
		if(sInstance==null)
			sInstance = new SmsVerifyRequest();
		sInstance.handler = handler;
		sInstance.phone = phone;
		sInstance.areaCode = areaCode;
		sInstance.verifyCode = verifyCode;
		sInstance.upOrDown = upOrDown;
		sInstance.messageWhat = -101;
		return sInstance;
	}

	@Override
	public String getUrl() {
		return baseUrl+"/cn2/wetoken/wetoken_verify_sms";
	}

	@Override
	public boolean parseResponse(JSONObject json) {
	    boolean ret = false;
        try {
            errorCode = json.getInt("err");
            if(errorCode != 0){
               
                 errorMessage = json.getString("err_msg");
            }
            else{
               
               // ticket is read before union_id. A reply without union_id therefore stores the
               // ticket, phone and area before the JSONException makes the result false.
               AccountManager.getInstance().setTicket(json.getString("ticket"));
               AccountManager.getInstance().setMobileNum(phone);
               AccountManager.getInstance().setAreaNum(areaCode);
               AccountManager.getInstance().setUnionId(json.getString("union_id"));
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
	}
	
	

	@Override
	public String getParams() {
		StringBuffer url = new StringBuffer();
		url.append("aq_base_sid="+AccountManager.getInstance().getBaseSid());
		url.append("&mobile_num="+phone);
		url.append("&area_num="+areaCode);
		url.append("&up_or_down="+upOrDown);
		// verify_code is left out when null, so the request can be sent with only the sid, number,
		// area and up_or_down.
		if(verifyCode!=null)
			url.append("&verify_code="+verifyCode);
		return url.toString();
	}
	
	

}
