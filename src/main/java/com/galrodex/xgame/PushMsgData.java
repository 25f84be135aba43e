/*
 * Turns a push message between JSON and fields: a title, a content string and a list of id/value
 * filters. UnPack empties the filter list, then reads the title, content and each object in the
 * filter array. Pack writes the same shape back, so a message packed here unpacks to equal fields.
 */
package com.galrodex.xgame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pushed message: {"title":..,"content":..,"filter":[{"id":..,"value":..}]}. Missing parts read
 * as "" and an empty filter list.
 */
public class PushMsgData
{
    public static class PushFilter
    {
        public String mFilterId = "";
        public String mFilterValue = "";
    }

    public String mTitle = "";
    public String mContent = "";
    public List<PushFilter> mListFilter = new ArrayList<PushFilter>();

    public void UnPack(String aJson)
    {
        // The list is emptied before parsing, so a failed or filterless parse leaves no filters
        // from an earlier message. Title and content are different: they keep their old values
        // when the text does not parse at all.
        mListFilter.clear();
        try
        {
            JSONObject json = new JSONObject(aJson);
            mTitle = JsonUtil.GetString(json, "title");
            mContent = JsonUtil.GetString(json, "content");

            JSONArray filters = JsonUtil.GetArray(json, "filter");
            // The null check in the loop condition ends the loop at once when the message has no
            // filter array.
            for (int i = 0; filters != null && i < filters.length(); i++)
            {
                // optJSONObject gives null for entries that are not objects, such as a bare string
                // or number. Those entries are skipped and the rest of the message is still read.
                JSONObject item = filters.optJSONObject(i);
                if (item == null)
                    continue;
                PushFilter filter = new PushFilter();
                filter.mFilterId = JsonUtil.GetString(item, "id");
                filter.mFilterValue = JsonUtil.GetString(item, "value");
                mListFilter.add(filter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String Pack()
    {
        try
        {
            JSONArray filters = new JSONArray();
            for (PushFilter filter : mListFilter)
            {
                // A filter with id "lv" and value "10" packs as {"id":"lv","value":"10"} inside
                // the filter array. An empty list packs as "filter":[].
                filters.put(new JSONObject().put("id", filter.mFilterId).put("value", filter.mFilterValue));
            }
            return new JSONObject().put("title", mTitle).put("content", mContent).put("filter", filters).toString();
        }
        catch (Exception e)
        {
            // Any failure while building the JSON returns "" instead of partial text.
            e.printStackTrace();
            return "";
        }
    }
}
