/*
 * Asks the server to delete a list of tokens by id, numbering each id from 1 and reporting the
 * count in token_num. Success is judged only by err being 0; nothing else in the response is read.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTokenRequest extends HttpRequest {
    private static DeleteTokenRequest instance;
    /**
     * Raw list whose elements must be Strings, since getParams casts each one.
     */
    ArrayList tokenIds;

    public static DeleteTokenRequest obtain(Handler handler,ArrayList tokenId) {
        if(instance == null)
            instance = new DeleteTokenRequest();
        instance.handler = handler;
        instance.tokenIds = tokenId;
        instance.messageWhat = -104;
        return instance;
    }

    @Override
    public String getUrl() {
        return  baseUrl + "/cn2/wetoken/wetoken_del_token";
    }

    @Override
    public String getParams() {
        StringBuffer str = new StringBuffer();
        str.append("aq_base_sid=").append(AccountManager.getInstance().getBaseSid());
        // Ids go in without URL encoding; for ids {a, b} the output holds token_id_1=a and
        // token_id_2=b, and an empty list sends no token_id parameters and token_num=0.
        for (int i = 0; i < tokenIds.size(); i++) {
            str.append("&").append("token_id_").append(i+1).append("="+(String)tokenIds.get(i));
        }

        str.append("&device_id=").append(AccountManager.getInstance().getDeviceId());
        str.append("&ticket=").append(AccountManager.getInstance().getTicket());
        str.append("&union_id=").append(AccountManager.getInstance().getUnionId());
        str.append("&token_num=").append(tokenIds.size());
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
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
