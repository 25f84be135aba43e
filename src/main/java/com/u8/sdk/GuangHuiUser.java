/*
 * User adapter that starts GuangHuiSDK as soon as it is built and hands login, logout, exit and
 * role reporting to it.
 */
package com.u8.sdk;

import android.app.Activity;

import java.util.Arrays;

public class GuangHuiUser extends U8UserAdapter{
    public GuangHuiUser(Activity context){
        GuangHuiSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams(),context);
    }
    @Override
    public void login(){
        GuangHuiSDK.getInstance().login();
        super.login();
    }
    @Override
    public void logout(){
        GuangHuiSDK.getInstance().logout();
        super.logout();
    }
    @Override
    public void exit(){
        // Unlike login and logout, the parent implementation is not called; GuangHuiSDK's exit
        // finishes the activity and ends the process.
        GuangHuiSDK.getInstance().exit();
    }
    @Override
    public boolean isSupportMethod(String method) {
        // Matches the exact names in supportedMethods; any other name, null included, returns
        // false.
        return Arrays.asList(supportedMethods).contains(method);
    }
    @Override
    public void submitExtraData(UserExtraData extraData) {
        super.submitExtraData(extraData);
        GuangHuiSDK.getInstance().submitExtraData(extraData);

    }
    private String[] supportedMethods = new String[] {
            "login",
            "logout",
            "submitExtraData",
            "switchLogin",  //切换账号
            "exit" //退出游戏
    };
}
