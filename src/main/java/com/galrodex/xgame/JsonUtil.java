/*
 * Reads single values from a JSONObject without throwing: a missing key, a wrong type or a null
 * object is caught, and the method returns a default instead (null, 0 or an empty string).
 */
package com.galrodex.xgame;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil
{
    public static JSONArray GetArray(JSONObject aJsonObject, String aKey)
    {
        JSONArray list = null;
        try
        {
            list = aJsonObject.getJSONArray(aKey);
        }
        catch (Exception e)
        {
        }
        return list;
    }

    public static long GetLong(JSONObject aJsonObject, String aKey)
    {
        // Because failures also give 0, a stored 0 cannot be told apart from a missing key.
        long ret = 0;
        try
        {
            ret = aJsonObject.getLong(aKey);
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    public static String GetString(JSONObject pushMsgJson, String key)
    {
        String ret = "";
        try
        {
            ret = pushMsgJson.getString(key);
        }
        catch (Exception e)
        {

        }
        return ret;
    }
}
