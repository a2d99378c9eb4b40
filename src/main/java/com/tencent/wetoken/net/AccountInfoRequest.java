/*
 * Builds the account-info query and applies its answer. getParams sends the session credentials
 * plus, for every token the account holds, its id, mark, app id and six recent code digits.
 * parseResponse turns each returned token record into a TokenGenerator, adds it to AccountManager
 * and then saves the list. obtain hands out one shared instance per process and replaces its
 * handler on each call, so all callers share the same object.
 */
package com.tencent.wetoken.net;

import android.os.Handler;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.token.TokenBase;
import com.tencent.wetoken.token.TokenGenerator;
import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.log.DigitPadder;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoRequest extends HttpRequest {
    private static AccountInfoRequest instance;

    public static AccountInfoRequest obtain(Handler handler) {
        if(instance == null)
            instance = new AccountInfoRequest();
        // Each call overwrites the handler on the one shared instance and resets messageWhat.
        instance.handler = handler;
        instance.messageWhat = -103;
        return instance;
    }

    @Override
    public String getUrl() {
        return  baseUrl + "/cn2/wetoken/wetoken_query_account_info";
    }

    @Override
    public String getParams() {
        StringBuffer str = new StringBuffer();
        str.append("aq_base_sid=").append(AccountManager.getInstance().getBaseSid());
        str.append("&ticket=").append(AccountManager.getInstance().getTicket());
        str.append("&union_id=").append(AccountManager.getInstance().getUnionId());
        str.append("&device_id=").append(AccountManager.getInstance().getDeviceId());

        // Tokens are grouped: each TokenBase holds a list of generators, and each generator
        // becomes one numbered set of parameters.
        List<TokenBase> bases = AccountManager.getInstance().getTokenList();

        if(bases  == null || bases.size() ==0){
            str.append("&token_num=0");
        }else{
            List<TokenGenerator> generators;
            // Tokens are numbered consecutively across all groups, starting at 1
            int index = 0;
            for(int i=0;i<bases.size();i++){
                generators =  bases.get(i).getGenerators();
                for(int j=0;j<generators.size();j++){
                    TokenGenerator generator = generators.get(j);
                    // With groups of 2 and 3 generators, index is 0 and then 2, so the numbers run
                    // 1, 2 and then 3, 4, 5.
                    str.append("&token_id_").append(index+j+1).append("=").append(generator.getTokenId());
                    // Only the mark is URL-encoded. The token id and app id go in as they are.
                    str.append("&token_mark_").append(index+j+1).append("=").append(URLEncoder.encode(generator.getMark()));
                    str.append("&token_appid_").append(index+j+1).append("=").append(generator.getAppId());
                    // getRecentTokens must return at least six values; the first six are appended
                    // back to back with no separator, so {1,2,3,4,5,6} becomes 123456.
                    int[] codes = generator.getRecentTokens();
                    str.append("&token_code_").append(index+j+1).append("=").append(codes[0]).append(codes[1])
                            .append(codes[2]).append(codes[3]).append(codes[4]).append(codes[5]);
                }
                index+=generators.size();
            }
            // token_num is the total count of generators across all groups, 5 in the example
            // above; a null or empty list sends 0 and no per-token parameters.
            str.append("&token_num="+index);
        }

        return str.toString();
    }

    @Override
    public boolean parseResponse(JSONObject obj) {
        try {
            // A missing err field throws JSONException, which ends in the false return below.
            errorCode = obj.getInt("err");
            if (errorCode != 0) {
                errorMessage = obj.getString("err_msg");
                return false;
            }else{

                JSONArray arr =  obj.getJSONArray("tokens");

                // Each token is added as soon as it is parsed; if a later entry lacks mark,
                // token_id or seed, the JSONException stops the loop after the earlier ones were
                // added but before saveTokens runs.
                for(int i=0;i<arr.length();i++){
                    JSONObject object = arr.getJSONObject(i);
                    TokenGenerator generator = new TokenGenerator();
                    // The server's "mark" is what getParams sends back as token_mark. The server's
                    // "seed" becomes the key.
                    generator.setMark(object.getString("mark"));
                    // Name, icon URL and app id are optional and become empty strings when absent.
                    generator.setName(object.optString("name"));
                    generator.setIconUrl(object.optString("icon_url"));
                    generator.setTokenId(object.getString("token_id"));
                    generator.setKey(DigitPadder.parseKey(object.getString("seed")));
                    generator.setAppId(object.optString("appid"));
                    Logger.debug("save"+generator.getMark());
                    AccountManager.getInstance().addToken(generator);
                }
                // Saving happens once, after every token in the array has been added.
                AccountManager.getInstance().saveTokens();
                AccountManager.getInstance().getTokenList();

            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
