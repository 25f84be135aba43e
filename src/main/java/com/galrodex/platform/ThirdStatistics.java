/*
 * Routes game analytics calls to one of two reporting backends chosen at init. The ReYun
 * implementation is used when the class com.reyun.sdk.ReYunGame can be loaded, otherwise the
 * TalkingData one. The choice sits in a static field shared by all callers, beside a flag that
 * turns forwarding off when init gets an empty app key. Each public method forwards only when that
 * flag is set and a backend exists, so calls made before init or after an empty-key init are
 * dropped, and most still write a log line either way. Event parameters arrive as a JSON string
 * and are flattened into a map first.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Talkingdata 和热云 统计代理接口
 * 1. 如果有ReYun SDK 优先调用ReYun SDK
 * 2. 如果没有ReYun SDK 则调用Talkingdata SDK
 */

public class ThirdStatistics {

    /**
     * Chosen only once: later enabled init calls keep the first implementation and just run its
     * init again.
     */
    private static ThirdStatisticsImpl ThirdImpl = null;     //选用的统计实现
    /**
     * Starts true, so before init it is the null check on ThirdImpl alone that stops forwarding.
     */
    private static boolean need=true;   //空的id不需要统计

    /**
     * 根据json数据 解析 成map
     * */
    static public Map<String, Object> getMapForJson(String jsonStr){
            // Copies only the top-level keys, so nested objects and arrays stay as org.json values
            // inside the map. For example, {"lv":3,"name":"a"} gives lv -> 3 and name -> "a". A
            // malformed string is printed and yields null instead of throwing.
            try {

                JSONObject jsonObject = new JSONObject(jsonStr);

                Iterator<String> keyIter= jsonObject.keys();
                String key;
                Object value;
                Map<String, Object> valueMap = new HashMap<>();
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = jsonObject.get(key);
                    valueMap.put(key, value);
                }
                return valueMap;

            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * 初始化统计 分析类
     * @param activity app acitivity
     * @param appkey
     * @param channel
     */
    static public void init(Activity activity, String appkey, String channel){

        // appkey must be non-null. An empty key disables all forwarding, even to a backend chosen
        // by an earlier init.
        need = !appkey.isEmpty();

        if(need){
            Class<?> cls=null;
            if(ThirdImpl == null){
                try {
                    // Only the presence of the class is tested. When the ReYun library is not
                    // packaged, this exception is the expected path: its trace is printed and the
                    // TalkingData backend is used.
                    cls = Class.forName("com.reyun.sdk.ReYunGame");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if(cls != null)
                    ThirdImpl = new ThirdStatisticsReyun();
                else
                    ThirdImpl = new ThirdStatisticsTD();
            }
        }

        if(need) {
            // ThirdImpl is non-null here whenever need is true, because the block above assigns it
            // on the first enabled init.
            ThirdImpl.init(activity, appkey, channel);
        }
    }



    /************************** 对外接口 与talkingdata 接口相同，可以无缝二次开发　*****************************************/

    public static void onPause(Activity activity){

        // The flag alone is not enough, since it starts true; the null check keeps calls made
        // before init from failing.
        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onPause(activity);
    }

    public static void onResume(Activity activity){
        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onResume(activity);
    }

    static  public void tdgaOnBegin(String missionId){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onBegin(missionId);

        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnBegin(" + missionId + ")");
    }

    static public void tdgaOnChargeRequest(String orderId, String iap,double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType)
    {
        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onChargeRequest(orderId,iap, currencyAmount,currencyType, virtualCurrencyAmount,paymentType);

        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnChargeRequest(" + orderId + "," +iap+","+ currencyAmount + "," +currencyType + ","+virtualCurrencyAmount+ ","+paymentType + ")");
    }

    static public void tdgaOnChargeSuccess(String orderId){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onChargeSuccess(orderId);
        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnChargeSuccess(" + orderId + ")");
    }

    static public void tdgaOnCompleted(String missionId){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onCompleted(missionId);
        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnCompleted(" + missionId + ")");
    }

    /**
     * Unlike most methods here, this one logs only when the event is forwarded. If mapStr fails to
     * parse, the backend receives a null map.
     */
    static public void tdgaOnEvent(String eventId, String mapStr){
        if(need)
        {
            if(ThirdImpl != null)
            {
                Map<String, Object> map = getMapForJson(mapStr);
                ThirdImpl.onEvent( eventId, map);
                Log.i("TAKINGDATALOG", "tgda " + "tdgaOnEvent(" + eventId + "," + mapStr + ")");
            }

        }

    }

    static public void tdgaOnFailed(String missionId, String cause){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onFailed(missionId,cause);
        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnFailed(" + missionId + "," + cause + ")");
    }

    static public void tdgaOnPurchase(String item, int amount, double price){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onPurchase(item,amount, price);
        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnPurchase(" + item + "," +amount+","+ price + ")");
    }

    static public void tdgaOnReward(double virtualCurrencyAmount, String reason){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onReward(virtualCurrencyAmount, reason);

        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnReward(" + virtualCurrencyAmount + "," + reason + ")");
    }

    static public void tdgaOnUse(String item, int amount){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.onUse(item, amount);
        Log.i("TAKINGDATALOG", "tgda " + "tdgaOnUse(" + item + "," + amount + ")");
    }


    /**
     * No log line is written for this call.
     */
    static public void tdgaSetAccount(String userId){
        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setAccount(userId);
    }

    static public void tdgaSetAccountName(String name){
        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setAccountName(name);

        Log.i("TAKINGDATALOG", "tgda " + "tdgaSetAccountName(" + name + ")");
    }

    static public void tdgaSetAccountType(int type){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setAccountType(type);
        Log.i("TAKINGDATALOG","tgda "+"tdgaSetAccountType("+type+")");

    }

    static public void tdgaSetAge(int age){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setAge(age);
        Log.i("TAKINGDATALOG","tgda "+"tdgaSetAge("+age+")");
    }

    /**
     * With the ReYun backend, this must come before tdgaSetAccount for that call to report a
     * registration rather than a login.
     */
    static public void tdgaSetCreateAccount(){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setCreateAccount();
    }

    static public void tdgaSetGameServer(String server){
        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setGameServer(server);
        Log.i("TAKINGDATALOG","tgda "+"tdgaSetGameServer("+server+")");
    }

    /**
     * Like tdgaOnEvent, this logs only when the call is forwarded.
     */
    static public void tdgaSetGender(int gender){

        if(need)
        {
            if(ThirdImpl != null)
            {
                ThirdImpl.setGender(gender);
                Log.i("TAKINGDATALOG","tgda "+"tdgaSetGender("+gender+")");
            }
        }
    }

    static public void tdgaSetLevel(int level){

        if(need)
            if(ThirdImpl != null)
                ThirdImpl.setLevel(level);

        Log.i("TAKINGDATALOG","tgda "+"tdgaSetLevel("+level+")");
    }

}
