/*
 * Forwards the game activity's input events and lifecycle callbacks to static methods of a class
 * that is looked up by name at runtime, so nothing here links to that class at compile time. Each
 * public method packs its arguments and their exact parameter types into two arrays. It hands them
 * to invokeMethod or invokeMethodReturnBoolean, which resolve the cached class and call the
 * matching static method with a null receiver. Every failure is caught and printed, so a missing
 * class or method turns each call into a no-op, and the two dispatch methods return false.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 平台插件代理类
 * 通过反射将调用转发给 com.galrodex.platform.PlatformInterface
 */
public class PlatformPlugin {

    //获取平台插件类
    private static Class<?> mPlatformClass;
    /**
     * Caches the class after the first successful lookup. A failed lookup leaves the field null,
     * so every later call tries Class.forName again instead of remembering the failure.
     */
    private static Class<?> GetPlatformClass(){
        if(mPlatformClass == null){
            try{
                mPlatformClass = Class.forName("com.galrodex.platform.PlatformInterface");
            }catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mPlatformClass;
    }
    /************************************************************************/
    /********************** 与游戏主Acitivity关联调用游戏方法********************************/
    /************************************************************************/
    public static boolean dispatchKeyEvent(KeyEvent event){

        try{
            return invokeMethodReturnBoolean("dispatchKeyEvent",
                    new Object[]{event},
                    new Class[]{KeyEvent.class});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Reached when reflection or the target throws, so the event is reported as not handled.
        return false;
    }

    public static boolean dispatchTouchEvent(MotionEvent event){
        try{
            return invokeMethodReturnBoolean("dispatchTouchEvent",
                    new Object[] {event},
                    new Class[] {MotionEvent.class});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The Class entries must equal the target's declared parameter types exactly, because
     * getDeclaredMethod does no widening. A target declared with a narrower type, such as an
     * Activity subclass, would not be found.
     */
    public static void init(Activity activity, String uuid,Bundle savedInstanceState){
        try {
            invokeMethod("init",
                    new Object[]{activity,uuid,savedInstanceState},
                    new Class[]{Activity.class,String.class,Bundle.class});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Finds only a method declared directly on the target class, not an inherited one, and invokes
     * it statically with null as the receiver. If the class could not be loaded, it returns
     * without doing anything. Reflection accepts null argument and type arrays for zero-parameter
     * methods, and the no-argument lifecycle forwards rely on that.
     */
    private static void  invokeMethod(String methodName,Object[] args,Class[] argsClass) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        Class c = GetPlatformClass();
        if(c != null){
            Method declaredMethod = c.getDeclaredMethod(methodName, argsClass);
            declaredMethod.invoke(null, args);
        }
    }
    private static boolean invokeMethodReturnBoolean(String methodName,Object[] args,Class[] argsClass) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        Class c = GetPlatformClass();
        if(c != null){
            Method declaredMethod = c.getDeclaredMethod(methodName, argsClass);
            // The result is cast and then unboxed. If the target is void or returns null, the
            // unboxing throws a NullPointerException, and the public callers catch it and return
            // false.
            return (Boolean) declaredMethod.invoke(null, args);
        }
        return false;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {
            // The ints are autoboxed into Integer for the Object array, while int.class lets the
            // lookup match primitive int parameters; invoke unboxes them again.
            invokeMethod("onActivityResult",
                    new Object[]{requestCode,resultCode,data},
                    new Class[]{int.class,int.class,Intent.class});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onBackPressed()
    {

        try{
            // Null arrays select the zero-parameter method. If the target declares onBackPressed
            // only with parameters, a NoSuchMethodException is thrown and printed below.
            invokeMethod("onBackPressed",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onConfigurationChanged(Configuration configuration)
    {
        try {
            invokeMethod("onConfigurationChanged",
                    new Object[] {configuration} ,
                    new Class[] {Configuration.class} );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void onDestroy()
    {
        try{
            invokeMethod("onDestroy",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Intent intent)
    {
        try{
            invokeMethod("onNewIntent",
                    new Object[] {intent},
                    new Class[] {Intent.class});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onPause()
    {
        try{
            invokeMethod("onPause",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try{
            invokeMethod("onRequestPermissionsResult",
                    new Object[] {requestCode,permissions,grantResults},
                    new Class[] {int.class,String[].class,int[].class});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onRestart()
    {
        try{
            invokeMethod("onRestart",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onResume()
    {
        try{
            invokeMethod("onResume",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onSaveInstanceState(Bundle savedInstanceState)
    {
        try{
            invokeMethod("onSaveInstanceState",
                    new Object[] {savedInstanceState} ,
                    new Class[] {Bundle.class} );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void onStart()
    {
        try{
            invokeMethod("onStart",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onStop()
    {
        try{
            invokeMethod("onStop",null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
