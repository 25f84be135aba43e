/*
 * Carries the push access id, channel id and token, and converts them to and from a JSON object
 * with the keys accessId, channelId and token.
 */
package com.galrodex.xgame;

import org.json.JSONObject;

/**
 * The result of a successful push registration, kept by PushShareDataUtil as JSON.
 */
public class PushBindData
{
    public long mAccessId = 0;
    public String mChannelId = "";
    public String mToken = "";

    public String Pack()
    {
        try
        {
            // Values 5, "c" and "t" pack as {"accessId":5,"channelId":"c","token":"t"}. If
            // building the JSON throws, the method returns "".
            return new JSONObject().put("accessId", mAccessId).put("channelId", mChannelId).put("token", mToken).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public void UnPack(String aJson)
    {
        try
        {
            // If the text does not parse, the exception is printed and all three fields keep their
            // previous values.
            JSONObject json = new JSONObject(aJson);
            mAccessId = JsonUtil.GetLong(json, "accessId");
            mChannelId = JsonUtil.GetString(json, "channelId");
            mToken = JsonUtil.GetString(json, "token");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
