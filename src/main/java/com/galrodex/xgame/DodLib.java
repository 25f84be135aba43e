/*
 * Bridges a Unity game to Android. Init or Init_2018 stores the activity, reads the packaged
 * config and ab version files, then starts downloads, push, optional location services and crash
 * reporting. Init loads the native libraries and calls the native Setup with the ab directory, the
 * asset timestamp and whether the data directory's ab copy is newer. Init_2018 instead builds and
 * creates the DodLibBaseMgr list. The other public methods are queries the game calls afterwards,
 * such as device, memory, storage, locale and root checks; they read mContext and mActivity, so an
 * Init must run first. Destroy releases managers and the battery receiver and fires any restart
 * set by RestartApp.
 */
package com.galrodex.xgame;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.galrodex.cdn.CdnDownMgr;
import com.galrodex.dodlib.DodHotIl2cpp;
import com.galrodex.dodlib.DodNative;
import com.galrodex.lbs.DodLbsMgr;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.utils.DodLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DodLib
{
	/**
	 * Built by ReadBaseInfo as the config version plus "." plus the ab root version, and passed to
	 * the crash reporter.
	 */
	String mAppVer = "";
	String mChannel = "";
	/**
	 * Contents of ab/asset_time.bytes. ReadBaseInfo fails when it is empty, and Init hands it to
	 * the native Setup.
	 */
	String mAbTimestamp = "";
	String mDataDir = "";
	String mUserID = "";
	String mBuglyID = "";
	/**
	 * App id read from manifest metadata. An empty value makes HaveYunValSDK false, so the SDK is
	 * not initialised.
	 */
	String mYunValID = "";
	/**
	 * Percentage from 0 to 100, or -1 when the battery broadcast lacks a usable level or scale.
	 */
	int mBatteryLevel = 0;
	boolean mDisableBugly = false;
	/**
	 * Default only; ReadBaseInfo replaces it and the disable flag with the config file values.
	 */
	boolean mBuglyDebug = true;
	/**
	 * Set by GetRootText: true when the data directory's ab copy should be used over the packaged
	 * one.
	 */
	boolean mReadMonoFromSdcard = false;
	private boolean mHaveLbs = false;
	private DodNative mNative = null;
	private DodHotIl2cpp m_hotIl2cpp = null;
	Context mContext;
	Activity mActivity;
	Bundle mApplicationMetaData;
	BroadcastReceiver mBroadcastReceiver;
	DodDownloader m_downloader = new DodDownloader();
	/**
	 * Set by RestartApp and fired by Destroy; null means no restart was requested.
	 */
	PendingIntent mRestartPending = null;
	/**
	 * Managers in creation order. InitAllMgr creates them in this order, and Destroy tears them
	 * down in the same order.
	 */
	private ArrayList<DodLibBaseMgr> mListMgr = new ArrayList<DodLibBaseMgr>();
	
	/**
	 * Calls Create on each manager with the stored activity and stops at the first failure, which
	 * leaves later managers uncreated. With no managers it returns true.
	 */
	private boolean InitAllMgr()
	{
		int nCount = mListMgr.size();

		for (int i=0; i<nCount; i++) {
			DodLibBaseMgr mgr = mListMgr.get(i);
			if (!mgr.Create(mActivity)) {
				DodLog.e(DodLog.TAG, "DodLib create "+mgr.toString()+" failed");
				return false;
			}
		}

		return true;
	}

	/**
	 * Adds the native manager before the hot il2cpp one when the platform config enables each.
	 * Nothing here can fail, so the result is always true.
	 */
	private boolean CreateAllMgr(Activity activity, String dataDir)
	{
		if (PlatformConfig.IsHaveDodNative()) {
			mNative = new DodNative(dataDir);
			AddMgr(mNative);
		}

		if (PlatformConfig.HaveHotIl2cpp()) {
			m_hotIl2cpp = new DodHotIl2cpp(dataDir);
			AddMgr(m_hotIl2cpp);
		}

		DodLog.i(DodLog.TAG, "DodLib init success");
		return true;
	}
	
	public DodLib(){}
	
	private void AddMgr(DodLibBaseMgr mgr)
	{
		mListMgr.add(mgr);
	}
	
	/**
	 * Free bytes on the file system holding dir, computed in long as block size times available
	 * blocks; for example, 4096 × 250000 gives 1,024,000,000.
	 */
	@SuppressWarnings("deprecation")
	private long GetAvailSpaceSize(String dir) // 计算SD卡的剩余空间 
	{ 
		StatFs stat = new StatFs(dir); 
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		return blockSize * availableBlocks; 
	} 
	
	/**
	 * Full start-up for the older engine path, where order matters. Native libraries must load
	 * before the native Setup. ReadBaseInfo must succeed before Setup and before crash reporting,
	 * because it fills the timestamp, sdcard flag, version, channel and Bugly settings. Returns
	 * false only when ReadBaseInfo fails; a push init failure is only logged.
	 */
	public boolean Init(Activity activity, String dataDir, String strInitData)
	{
		Log.v("Unity", "-------------------abdir:" + dataDir);
		mDataDir = dataDir;
		mContext = activity.getApplicationContext();
		mActivity = activity;
		CdnDownMgr.Instance().OnCreate(mActivity);

		// Setup below is a native method, so these libraries must be loaded before it runs.
		System.loadLibrary("mono");
		System.loadLibrary("unity");
		System.loadLibrary("main");
		System.loadLibrary("xzlib");
		System.loadLibrary("galrodex");
		
		String abDir = dataDir+"/StreamingAssets/ab/";
		
		PlatformConfig.Init(activity);
		try
		{
			// Metadata lookup errors, such as a missing metadata bundle, are printed and skipped,
			// which leaves the YunVal id empty and location services off.
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			mApplicationMetaData = ai.metaData;
			if (mApplicationMetaData.containsKey("YvImSdkAppId"))
				mYunValID =  Integer.valueOf(mApplicationMetaData.getInt("YvImSdkAppId")).toString();
			mHaveLbs = mApplicationMetaData.getBoolean("HaveLbs");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (HaveYunValSDK())
		{
			try
			{
				// Loaded by reflection so the app builds and runs without the YunVal SDK; any
				// failure here is swallowed.
				Class<?> cls = Class.forName("com.yunva.im.sdk.lib.YvLoginInit");
				if (cls == null)
					;
				else
				{
					Method m = cls.getDeclaredMethod("initApplicationOnCreate", Context.class, String.class);
					if (m == null)
						;
					else
						m.invoke(null, activity.getApplication(), mYunValID);
				}
			}
			catch (Exception e)
			{
			}
		}
				
		if (mHaveLbs)
			DodLbsMgr.getInstance().init(activity);
		
		InitBatteryLevelRecv();

		if (!ReadBaseInfo(activity, dataDir))
		{
			Log.e("Unity", "ReadBaseInfo failed, dataDir: "+dataDir);
			return false;
		}

		Log.e("Unity", "Setup is from sdcard "+mReadMonoFromSdcard);
		// The sdcard flag crosses to the native side as 1 or 0.
		Setup(abDir, mAbTimestamp, mReadMonoFromSdcard?1:0);

		m_downloader.Init(activity, strInitData);

		if (!PushLib.getInstance().Init(activity, strInitData))
		{
			Log.e("Unity", "PushLib init failed");
		}

		if (!mDisableBugly) {
			InitBugly(activity, dataDir);
		}
		Log.v("Unity", "init bugly" + dataDir);
		
		return true;
	}

	/**
	 * Start-up for the newer engine path. It works like Init, but the manager list is built and
	 * created first, and there is no library loading, YunVal setup, native Setup call or crash
	 * reporting. Init_Bugly uses the settings this method reads, so it belongs after it.
	 */
	public boolean Init_2018(Activity activity, String dataDir, String strInitData) {
		Log.v("Unity", "-------------------abdir:" + dataDir);
		mDataDir = dataDir;
		mContext = activity.getApplicationContext();
		mActivity = activity;
		CdnDownMgr.Instance().OnCreate(mActivity);

		PlatformConfig.Init(activity);

		// Returns false when any manager's Create fails, before metadata, battery or config are
		// read.
		if (!CreateAllMgr(activity, dataDir))
			return false;

		if (!InitAllMgr())
			return false;

		try
		{
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			mApplicationMetaData = ai.metaData;
			mHaveLbs = mApplicationMetaData.getBoolean("HaveLbs");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mHaveLbs)
			DodLbsMgr.getInstance().init(activity);

		InitBatteryLevelRecv();

		if (!ReadBaseInfo(activity, dataDir))
		{
			Log.e("Unity", "ReadBaseInfo failed, dataDir: "+dataDir);
			return false;
		}

		m_downloader.Init(activity, strInitData);

		if (!PushLib.getInstance().Init(activity, strInitData))
		{
			Log.e("Unity", "PushLib init failed");
		}

		Log.v("Unity", "init bugly" + dataDir);

		return true;
	}


	/**
	 * Starts crash reporting unless the config disabled it. It uses the id, debug flag, channel
	 * and version that ReadBaseInfo stored.
	 */
	public void Init_Bugly(Context context, String dataDir) {

		if (!mDisableBugly) {
			InitBugly(context, dataDir);
		}

	}


	/**
	 * Returns whether recording is already granted. If not, it asks the user with request code 0
	 * and returns false. The answer arrives later through the activity, so callers must check
	 * again.
	 */
	public boolean CheckMicroPhone()
	{
		boolean bShouldShowRequestPermissionRationale = false;
		boolean bHaveMicroPhoneAuth = ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

		if (!bHaveMicroPhoneAuth)
		{
			bShouldShowRequestPermissionRationale =
					ActivityCompat.shouldShowRequestPermissionRationale(
							mActivity, Manifest.permission.RECORD_AUDIO);

			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.RECORD_AUDIO}, 0);
		}

		return bHaveMicroPhoneAuth;
	}
	


    /**
     * Reads the stream byte by byte to its end, closes it, and decodes with the platform default
     * charset. On any exception it returns a fixed failure text instead of throwing, so a caller
     * parsing that text as JSON gets a parse error.
     */
    private String ReadText(InputStream file)
    {
    	try (InputStream in = file)
    	{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            
	        for (;;)
	        {
	        	int c = file.read();
	        	if (c == -1)
	        		break;
	        	bos.write(c);
	        } 
	        
	        return bos.toString();
    	}
    	catch(Exception e)
    	{
    		return "读写失败";
    	}
    }

	/**
	 * Stored for the game and, unless crash reporting is disabled, attached to crash reports.
	 */
	public void SetUserID(String userID)
	{
		mUserID = userID;

		if (!mDisableBugly) {
			SetBuglyUserID(userID);
		}

		Log.e("Unity", "-------------------DodLib.SetUserID:"+userID);
	}

	//reyun
	public void OnTDADTrackingLogin(String ac){

	}
	public void OnTDADTrackingRegister(String ac){

	}
	public void OnTDADTrackingCreateRole(String charName){

	}
	public void OnTDADTrackingPay(String transID,String amount,String unityCurrencyType,String channel,int num){
		
	}

	public void SeBatteryLevel(int batteryLevel)
	{
		mBatteryLevel = batteryLevel;
	}

	private void InitBatteryLevelRecv()
	{
		// The percentage is level × 100 / scale with integer division. For example, level 3 of
		// scale 4 gives 75, and a missing extra gives -1.
		mBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {                           
			    int level       = intent.getIntExtra("level", -1);    //电池的容量数    
			    int scale       = intent.getIntExtra("scale", -1);    //电池容量的最大数    
			    int percentage  = -1;    
			    if(level>=0 && scale>0)
			    	percentage = (level * 100) / scale;  //计算百分比

				SeBatteryLevel(percentage);
			}	
	    };  
	    
	    IntentFilter bfilter  = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
	    // Battery-changed is a sticky broadcast, so registering delivers the current value right
	    // away. Destroy unregisters this receiver, so it expects this method to have run.
	    mActivity.registerReceiver(mBroadcastReceiver, bfilter);
	}
	
	/**
	 * Returns a JSON object string built by hand: pss for this process when available, total
	 * memory on API 16 and up, then free memory and the low-memory threshold from the system, e.g.
	 * {"pss":153600000,"total":...,"free":...,"threshold":...}. An empty string means there is no
	 * activity manager.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public String GetMemoryInfo()
	{
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (am==null)
		    return "";

		int[] pids = new int[1];
		pids[0] = android.os.Process.myPid();

		String json = "{";
		// Tracks whether a field has been written, so each later field gets exactly one leading
		// comma.
		boolean need_sep = false;

		Debug.MemoryInfo[] dbgInfos = am.getProcessMemoryInfo(pids); // pids: 想要查询的进程的pid
		Debug.MemoryInfo dbgInfo = null;
		if (dbgInfos != null && dbgInfos[0] != null) {
		    dbgInfo = dbgInfos[0];
		    
		    // getTotalPss is in kilobytes, so this gives bytes. For example, 150000 becomes
		    // 153,600,000. The product is taken in long, so 2 GiB and more stay positive.
		    long pss = dbgInfo.getTotalPss() * 1024L;
		    json += "\"pss\":";
		    json += pss;
		    need_sep = true;
		}

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// totalMem exists only from API 16, so it is left out on older devices.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		{
			if (need_sep)
				json += ",";

			json += "\"total\":";
			json += mi.totalMem;
			need_sep = true;
		}

		if (need_sep)
			json += ",";
		json += "\"free\":";
		json += mi.availMem;
		json += ",";
		json += "\"threshold\":";
		json += mi.threshold;
		json += "}";

		return json;
	}
	
	/**
	 * Reads a packaged asset fully into memory in 1 KB chunks. A read error is printed, and the
	 * bytes read so far are returned.
	 */
	public byte[] LoadStreamAssetFile(String path)
	{
        InputStream is = null;
        try
        {
            AssetManager am = mContext.getResources().getAssets();
    		is = am.open(path);
        }
        catch(IOException e) 
        { 
            Log.v("unity", e.getMessage()); 
        }
        
        BufferedInputStream bis = new BufferedInputStream(is);     
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);        
        byte[] buffer = new byte[1024];        
        
        try
        {
	        for (int len=0; (len=bis.read(buffer)) != -1;)
	        {        
	            bos.write(buffer, 0, len);        
	        } 
	        
	        bis.close();
	        is.close();
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        }
    
        return bos.toByteArray();
	}

	/**
	 * Tears down in order: downloader, then managers in list order, then location services. A
	 * restart requested by RestartApp is scheduled one second from now with an RTC alarm.
	 * Unregistering assumes InitBatteryLevelRecv ran during start-up.
	 */
	public void Destroy()
	{
		m_downloader.Destroy();

		for (DodLibBaseMgr mgr : mListMgr)
			mgr.Destroy();
	
		if (mHaveLbs)
			DodLbsMgr.getInstance().onDestroy();

		if (mRestartPending != null) {
			AlarmManager alarmMgr = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					mRestartPending);
			Log.e("Unity", "Game exist, restart after 1 sec.....");
		}

		mActivity.unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 获取IMEI码 
	 */
	public String GetImei() {
		return GetDeviceID();
	}
	
	/**
	 * Tries the telephony device id, then the ANDROID_ID setting, and only when phone-state
	 * permission is granted. A null or empty result, or an exception, gives "unknown".
	 */
	public String GetDeviceID()
	{
		String deviceId = "";

		try
		{
			if ( checkPhoneState() )
			{
				TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = TelephonyMgr.getDeviceId();
				if( deviceId == null )
				{
					deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				}

			}
		}
		catch ( Exception e )
		{
		}
		if( deviceId == null || deviceId.isEmpty() )
		{
			deviceId = "unknown";
		}
		return deviceId;
	}
	
	/**
	 * Manufacturer, brand and model joined by |.
	 */
	public String GetDeviceType()
	{
		return android.os.Build.MANUFACTURER+"|"+android.os.Build.BRAND+"|"+android.os.Build.MODEL;
	}
	
	/**
	 * Returns a fixed placeholder when there is no Wi-Fi service, connection info or MAC.
	 */
	public String GetMac() {
		String mac = "NO MAC ADDRESS";
		WifiManager wifiMan = (WifiManager)
				mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan != null) {
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();

			if (wifiInfo!=null && wifiInfo.getMacAddress() != null)
				mac = wifiInfo.getMacAddress();
		}
		return mac;
	}

	public boolean ManualDownload(String json)
	{
		return m_downloader.ManualDownload(json);
	}
	
	public boolean StartDownloadProg(String json)
	{
		return m_downloader.StartDownload(json);
	}
	
	public String GetDownloadStateData(String json)
	{
		return m_downloader.GetDownloadStateData(json);
	}
	
	public boolean InstallApk(String name)
	{
		return m_downloader.InstallApk();
	}
	
	public PushLib GetPushLib()
	{
		return PushLib.getInstance();
	}

	/**
	 * Null when manifest metadata did not enable location services, so callers must check.
	 */
	public DodLbsMgr GetLbsLib()
	{
		return mHaveLbs?DodLbsMgr.getInstance():null;
	}

	/**
	 * Forwarded only to location services, and only when they are enabled.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mHaveLbs)
			DodLbsMgr.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Width and height in pixels from the default display metrics, joined by *, e.g. 1080*1920.
     */
    public String GetPhoneResolution() {
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.widthPixels)+"*"+String.valueOf(dm.heightPixels);
    }

    public boolean HasNotchInScreen() {
    	Log.e("unity","HasNotchInScreen is "+NotchInScreenHelper.hasNotchInScreen(mActivity));
    	return NotchInScreenHelper.hasNotchInScreen(mActivity);
	}
	
	public String GetDataDir()
	{
		return mDataDir;
	}
	
	/**
	 * Free bytes where the data directory lives; 0 while no directory has been set.
	 */
	public long GetStorageFreeSpaceSize()
	{
		//文件路径
		String filePath = mDataDir;

		if( filePath != null && filePath.length() > 0 ) {
			//计算空间大小
			return GetAvailSpaceSize(filePath);
		} else {
			Log.e("Unity", "Java GetStorageFreeSpaceSize dataDir is null");
		}
		return 0;
	}
	
	public String GetAid()
	{
		return "";  
	}
	
	public String GetYunValID()
	{
		return mYunValID;  
	}

	/**
	 * Decided solely by whether the manifest gave a YunVal app id.
	 */
	public boolean HaveYunValSDK()
	{
		return !mYunValID.isEmpty();  
	}
	
	/**
	 * ISO country code of the default locale, which may be empty.
	 */
	public String GetDefaultRegion()
	{
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	
	public String GetDefaultLanguage()
	{
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	/**
	 * SIM operator name when phone-state permission is granted; a missing or empty name gives
	 * "unknown".
	 */
	public String GetOperatorName()
	{
		String carrierName = "unknown";

		if (checkPermission(android.Manifest.permission.READ_PHONE_STATE))
		{        	
			TelephonyManager phoneMgr=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String str = phoneMgr.getSimOperatorName();
			if (str!=null)
			{
				carrierName = str;
				if (carrierName.equals(""))
					carrierName = "unknown";
			}
		}

		return carrierName;
	}

	public String GetOS()
	{
		if( android.os.Build.VERSION.RELEASE == null )
			return "unknown";
		else
			return "Android "+android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Picks the ab root version. The data directory's ab/root.bytes wins whenever it can be read,
	 * and mReadMonoFromSdcard is set when the packaged version is lower than it. For example,
	 * packaged 1.4 with data 1.5 returns 1.5 with the flag true, while 1.5 with 1.5 leaves the
	 * flag false. A packaged version not in major.minor form also sets the flag. Without a data
	 * copy, the packaged version is returned with the flag false, or an empty string if that is
	 * unreadable too.
	 */
	protected String GetRootText(Context context, String dataDir)
	{
		mDataDir = dataDir;
	    String inner_ver = "";
	    String sd_ver = "";

	    // 读应用内写死版本号
	    try
        {
	        String content = ReadText(context.getResources().getAssets().open("ab/root.bytes"));
	        inner_ver = new JSONObject(content).getString("ver");
        }
        catch(Exception e)
        {
        	Log.e("galrodex", "Read app inner root failed:"+e.toString());
        }

        try
        {
            File file = new File(dataDir+"/StreamingAssets/ab/root.bytes");
            String content = ReadText(new FileInputStream(file));
            JSONObject rootData = new JSONObject(content);
            sd_ver = rootData.getString("ver");
        }
        catch(Exception e)
        {
        	Log.e("galrodex", "Read asset root failed:"+e.toString());
        }
        
        // 优先读sdcard版本号
        if (!sd_ver.isEmpty()) {
			Log.e("Unity", "CompareAbVersion "+inner_ver+" sd "+sd_ver);
        	mReadMonoFromSdcard = !CompareAbVersion(inner_ver, sd_ver);
        	return sd_ver;
        }
        
        mReadMonoFromSdcard = false;
        return inner_ver;
	}

	/**
	 * 最大版本号不低于最小版本号
	 * @param max_ver
	 * @param min_ver
	 * @return
     */
	private boolean CompareAbVersion(String max_ver, String min_ver)
	{
		// True when max_ver is at least min_ver, comparing major and then minor as integers: 3.10
		// against 3.9 is true, and 2.5 against 3.1 is false. A side that does not split into
		// exactly two parts gives false, while a non-numeric part is printed and falls through to
		// true.
		String[] arrMax = max_ver.split("\\.");
		if (arrMax.length != 2)
			return false;

		String[] arrMin = min_ver.split("\\.");
		if (arrMin.length != 2)
			return false;

		try
		{
			if (Integer.parseInt(arrMax[0]) == Integer.parseInt(arrMin[0]))
			{
				if (Integer.parseInt(arrMax[1]) < Integer.parseInt(arrMin[1]))
					return false;
			}
			else
			{
				if (Integer.parseInt(arrMax[0]) < Integer.parseInt(arrMin[0]))
					return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}
	
	/**
	 * Loads Config.bytes, or Config_<platform>.bytes when a platform name is set, and needs the
	 * keys version, channel, bugly_appid, disable_bugly and bugly_debug. A missing key or
	 * unreadable file returns false, and the version, channel and Bugly fields stay unchanged
	 * because they are assigned only after every key parses. The app version joins the two
	 * versions with a dot, e.g. 1.2 and 3.4 give 1.2.3.4. It also fails on an empty timestamp, as
	 * when asset_time.bytes cannot be opened.
	 */
	protected boolean ReadBaseInfo(Context context, String dataDir)
	{
		try
		{
			String appVer = "", channel = "", buglyID = "";
			String fileName = PlatformConfig.GetPlatformName().isEmpty()?"Config.bytes":String.format("Config_%s.bytes", PlatformConfig.GetPlatformName());
			String content = ReadText(context.getResources().getAssets().open(fileName));
			JSONObject obj = new JSONObject(content);
			appVer = obj.getString("version");
			channel = obj.getString("channel");
			buglyID = obj.getString("bugly_appid");
			int disable_bugly = obj.getInt("disable_bugly");
			int bugly_debug = obj.getInt("bugly_debug");

			String strRootVer = GetRootText(context, dataDir);
			mAppVer = appVer+"."+strRootVer;
			mChannel = channel;
			mBuglyID = buglyID;
			mDisableBugly = disable_bugly!=0;
			mBuglyDebug = bugly_debug!=0;
			ReadProgTimeStamp();
			Log.e("Unity", "read appver: "+mAppVer+", channel: "+mChannel+", timestamp: "+mAbTimestamp);
			if (mAbTimestamp==null || mAbTimestamp.length()<=0) {
				Log.e("Unity", "read assets/ab/asset_time.bytes failed");
				return false;
			}
			return true;
		} catch(Exception e)
		{
			Log.e("xzlib", "read asset failed: "+e.toString());
			Log.e("Unity", "read asset failed: "+e.toString());
			return false;
		}
	}

	/**
	 * Passes channel and version to the crash reporter as a user strategy so reports carry them.
	 */
	protected void InitBugly(Context context, String dataDir)
	{
		String id = mBuglyID;
		boolean bDebug = mBuglyDebug;

		Log.e("Unity", "bugly debug mode: "+bDebug+", bugly appid: "+id);

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppChannel(mChannel);
		strategy.setAppVersion(mAppVer);
		
		CrashReport.initCrashReport(context, id, bDebug, strategy);
		Log.i("Unity", "BuglyAppID: "+ mBuglyID);
	}

	private void SetBuglyUserID(String userID)
	{
		CrashReport.setUserId(userID);
	}

	/**
	 * Resets the timestamp first, so a failed open leaves it empty, which ReadBaseInfo treats as
	 * failure.
	 */
	protected void ReadProgTimeStamp()
	{
		mAbTimestamp = "";
        try
        {
    		mAbTimestamp = ReadText(mContext.getResources().getAssets().open("ab/asset_time.bytes"));
        }
        catch(Exception e)
        {
        	Log.e("Unity", "read asset failed: "+e.toString());
        }
	}

	/**
	 * Native; calling it needs its library loaded, as Init does first.
	 */
	public native int Setup(String dir, String timestamp, int bFromSdcard);

	/**
	 * These metadata getters fall back to an empty string, 0 or false when there is no metadata
	 * bundle or key.
	 */
	public String GetReyunAdKey()
	{
		return mApplicationMetaData!=null && mApplicationMetaData.containsKey("ReyunAdKey") ? mApplicationMetaData.getString("ReyunAdKey") : "";
	}

	public int GetPackageID()
	{
		return mApplicationMetaData!=null && mApplicationMetaData.containsKey("PackageID") ? mApplicationMetaData.getInt("PackageID") : 0;
	}

	public boolean isSDKVersion() {
		return mApplicationMetaData!=null ? mApplicationMetaData.getBoolean("isSDKVersion") : false;
	}

	public void addMedia(String path, String mimeType) {
		new MediaScannerWrapper(mContext, path, mimeType).scan();
	}

	/**
	 * Asks the package manager whether this package holds the permission; any exception counts as
	 * not granted.
	 */
	private boolean checkPermission(String permission)
	{
		try
		{
			PackageManager localPackMgr = mContext.getPackageManager();
			String gName = mContext.getPackageName( );
			int permissionCode = localPackMgr.checkPermission(permission, gName);

			return permissionCode == PackageManager.PERMISSION_GRANTED;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private boolean checkPhoneState()
	{
		return checkPermission("android.permission.READ_PHONE_STATE");
	}

	/**
	 * Builds signed with test keys are treated as rooted.
	 */
	private boolean checkRootMethod1(){
    	String buildTags = android.os.Build.TAGS;   
        if (buildTags != null && buildTags.contains("test-keys"))   
        {   
            return true;   
        }   
        return false;   
    }   

	private boolean checkRootMethod2(){   
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",   
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};   
        for (String path : paths) {   
            if (new File(path).exists()) return true;   
        }   
        return false;   
    }   
	
	/**
	 * Runs which su and treats any line of output as rooted. Any error, including a missing which
	 * binary, gives false. The process is destroyed in every case.
	 */
	private boolean checkRootMethod3(){
        Process process = null;   
        try {   
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });   
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream())); 
            if (in.readLine() != null) return true;   
            else return false;   
        } catch (Throwable t) {
            return false;   
        } finally {   
            if (process != null) process.destroy();   
        }   
    }   
	
	/**
	 * Public overload that delegates to DodPermissionUtil, unlike the private one, which queries
	 * the package manager directly.
	 */
	public boolean checkPermission(String permission, String pkg_name)
    {
		return DodPermissionUtil.getInstance().IsPermissionGranted(permission,pkg_name);

    }
	
	/**
	 * True when binaryName exists in any listed directory; the directories are checked in order
	 * until the first hit.
	 */
	public boolean findBinary(String binaryName) {   
        boolean found = false;   
        String[] places = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",   
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };   
        for (String where : places) {   
            if (new File(where + binaryName).exists()) {   
                found = true;   
                break;   
            }   
        }   
        return found;   
    }   
	
	private boolean checkRootMethod4(){
        return findBinary("su");   
    } 
	
	/**
	 * Checks in order and stops at the first positive, so the which-su process runs only when the
	 * build tag and fixed-path checks find nothing.
	 */
	public boolean IsDeviceRooted(){
		if( checkRootMethod1() ||
				checkRootMethod2() ||
				checkRootMethod3() ||
				checkRootMethod4() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Only prepares the restart: the launch intent is wrapped in a pending intent that replaces
	 * any earlier one, and Destroy later schedules it. Nothing happens without a context or a
	 * launch intent.
	 */
	public void RestartApp() {

		if (mContext == null) {
			Log.e("Unity", "Dodlib restart failed, mContext is null");
			return;
		}

		PackageManager pm = mContext.getPackageManager();
		String pkg = mContext.getPackageName();
		Intent launchIntent = pm.getLaunchIntentForPackage(pkg);

		if (launchIntent == null) {
			Log.e("Unity", "Dodlib restart failed, getLaunchIntentForPackage "+pkg+" failed");
			return;
		}

		mRestartPending = PendingIntent.getActivity(mContext.getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Log.e("Unity", "Restart app now....");
	}
}
