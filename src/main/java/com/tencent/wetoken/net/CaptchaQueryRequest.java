/*
 * Asks the server whether a captcha is needed for a phone number and where to fetch it. The
 * request posts the base sid, mobile number and area code, and keeps captcha_url and need_captcha
 * in public fields after a successful reply. obtain() reuses one instance and overwrites its
 * handler, numbers and message code -106 on each call, so the fields describe the latest request.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询验证码状态请求
 *
 */
public class CaptchaQueryRequest extends HttpRequest {

	private static CaptchaQueryRequest sInstance;
	
	private String mobileNum;
    private String areaCode ;
	
	public String captchaUrl;   
	public int needCaptcha;
	   
	public static CaptchaQueryRequest obtain(Handler handler,String areaCode, String mobileNum){
		if (sInstance == null)
			sInstance = new CaptchaQueryRequest();

		sInstance.handler = handler;
		sInstance.areaCode = areaCode;
		sInstance.mobileNum = mobileNum;
		sInstance.messageWhat = -106;
		return sInstance;
	}
	
	@Override
	public String getUrl() {
		return baseUrl+"/cn2/wetoken/wetoken_query_captcha";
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
               // Both keys are required on success. A missing one throws and is caught, so the
               // result is false even though errorCode is already 0.
               captchaUrl = json.getString("captcha_url");
               needCaptcha = json.getInt("need_captcha");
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
	     url.append("&mobile_num="+mobileNum);
	     url.append("&area_num="+areaCode);
	     url.append("&scene_id=1");
		return url.toString();
	}
}
