/*
 * Probes whether the device has a display notch or related screen features through each vendor's
 * own hooks. Huawei and the two FtFeature variants are reached by reflection, OPPO through a
 * PackageManager system feature, and Xiaomi and Samsung are detected from Build.MANUFACTURER. The
 * reflective probes catch lookup and invocation failures and return a default of false, 0 or
 * {0,0}, so callers can invoke them on any device. One Huawei method also adds a vendor layout
 * flag to a window.
 */
package com.galrerix.tw.sdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.gm88.gmutils.SDKLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchAtUtils {
	
	/**
	 * Bit values passed to FtFeature.isFeatureSupport; the VOIO pair and the VIVO pair hold the
	 * same numbers.
	 */
	public static final int NOTCH_IN_SCREEN_VOIO  = 0x00000020;//是否有凹槽
	public static final int ROUNDED_IN_SCREEN_VOIO= 0x00000008;//是否有圆角
	public static final int VIVO_NOTCH = 0x00000020;//是否有凹槽
	public static final int VIVO_FILLET = 0x00000008;//是否有圆角
	/**
	 * Flag handed to LayoutParamsEx.addHwFlags in setFullScreenWindowLayoutInDisplayCutout.
	 */
	public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
	
	
	/**
	 * Reads an integer system property through the hidden android.os.SystemProperties.getInt(key,
	 * 0), on Xiaomi devices only. On other devices, or when one of the caught reflection errors
	 * occurs, it returns 0. The Activity is used only to supply a class loader.
	 */
	public static int getInt(String key, Activity c) {
		int ret = 0;
		if(isXiaomi()){
			try {
				@SuppressWarnings("rawtypes")
				Class SystemProperties = c.getClassLoader().loadClass("android.os.SystemProperties");
				//参数类型
				@SuppressWarnings("rawtypes")
				Class[] typeArgs = new Class[2];
				typeArgs[0] = String.class;
				typeArgs[1] = int.class;
				Method get = SystemProperties.getMethod("getInt", typeArgs);
				//参数
				Object[] valueArgs = new Object[2];
				valueArgs[0] = new String(key);
				valueArgs[1] = new Integer(0);
				// getInt is static, so the receiver passed to invoke is ignored. The result is
				// either the property's value or the default 0 supplied above.
				ret = (Integer)get.invoke(SystemProperties, valueArgs) ;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	
	/**
	 * 通过厂商名 判断是否是小米手机
	 */
	public static boolean isXiaomi(){
		// This is an exact, case-sensitive match on the manufacturer string; isSamsung likewise
		// expects lowercase "samsung".
		return "Xiaomi".equals(android.os.Build.MANUFACTURER);
	}

	public static boolean isSamsung(){

		SDKLog.d("isSamsung", android.os.Build.MANUFACTURER);
		return "samsung".equals(android.os.Build.MANUFACTURER);
	}
	
	
	/**
	 * 判断是否为华为刘海屏
	 */
	public static boolean hasNotchInScreen(Context context){
		// Calls the static HwNotchSizeUtil.hasNotchInScreen through the context's class loader.
		// Where that class is absent, the catch leaves false. Catching Throwable also absorbs
		// errors such as linkage failures.
		boolean ret = false;
		try {
			Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (Boolean)get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e){
			Log.e("test", "hasNotchInScreen Exception");
		} catch (Throwable e){
		}
		return ret;
	}
	
	/**
	 * 华为刘海屏 判断刘海尺寸
	 */
	public static int[] getNotchSize(Context context){
		// Starts as {0,0} and is replaced only when the vendor call returns; the returned array is
		// passed through unchanged.
		int[] ret = new int[]{0,0};
		
		try {
			Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[])get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getNotchSize NoSuchMethodException");
		} catch (Exception e){
			Log.e("test", "getNotchSize Exception");
		}catch (Throwable e){
		}
		
		return ret;
	}
	

	
	/**
	 * 华为刘海屏 设置凹口屏适配模式
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {

		// A null window is ignored. Otherwise the window's current LayoutParams are wrapped in
		// LayoutParamsEx and FLAG_NOTCH_SUPPORT is added through it.
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		try {
			Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
			Object layoutParamsExObj = con.newInstance(layoutParams);
			Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
			method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
		} catch (Exception e) {
			// Reflection failures log one message and anything else logs another; nothing is
			// rethrown.
			if (e instanceof ClassNotFoundException
					|| e instanceof NoSuchMethodException
					|| e instanceof IllegalAccessException
					|| e instanceof InstantiationException
					|| e instanceof InvocationTargetException) {
				Log.e("test", "hw notch screen flag api error");
			} else {
				Log.e("test", "other Exception");
			}
		}
	}
	
	/**
	 * oppo 是否是刘海屏
	 */
	public static boolean hasNotchInScreenAtOppo(Context context) {
		
		// A plain PackageManager feature query with no reflection; hasNotchAtOPPO performs the
		// identical check.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	
	
	/**
	 * VOIO 刘海屏
	 */
	public static boolean hasNotchInScreenAtVoio(Context context) {
		boolean ret = false;
		try {
			// Looks up com.util.FtFeature, whereas hasNotchAtVivo uses android.util.FtFeature.
			// Both ask isFeatureSupport about the same bit and return false when the class cannot
			// be found.
			Class FtFeature = context.getClassLoader().loadClass("com.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);
			ret = (Boolean)get.invoke(FtFeature,NOTCH_IN_SCREEN_VOIO);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e){
			Log.e("test", "hasNotchInScreen Exception");
		} catch (Throwable e){
		}
		return ret;
	}

	/**
	 * 判断是否为vivo刘海屏
	 */
	public static boolean hasNotchAtVivo(Context context){
		boolean ret = false;
		try {
			Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);
			// The result is cast to Boolean; a lookup, invoke or cast failure is caught and leaves
			// false.
			ret = (Boolean)get.invoke(FtFeature,VIVO_NOTCH);
		} catch (ClassNotFoundException e) {
			SDKLog.e("Notch","hasNotchAtVivo ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			SDKLog.e("Notch","hasNotchAtVivo NoSuchMethodException");
		} catch (Exception e){
			SDKLog.e("Notch","hasNotchAtVivo Exception");
		} catch (Throwable e){
		}
		return ret;
	}

	/**
	 * 判断是否为oppo刘海屏
	 */
	public static boolean hasNotchAtOPPO(Context context) {

		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * 判断是否为华为刘海屏
	 */
	public static boolean hasNotchAtHuawei(Context context){
		// Same probe as hasNotchInScreen, but logged through SDKLog under the Notch tag.
		boolean ret = false;
		try {
			Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (Boolean)get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			SDKLog.e("Notch","hasNotchAtHuawei ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			SDKLog.e("Notch","hasNotchAtHuawei NoSuchMethodException");
		} catch (Exception e){
			SDKLog.e("Notch","hasNotchAtHuawei Exception");
		} catch (Throwable e){
		}
		return ret;
	}

	/**
	 * 华为刘海屏 判断刘海尺寸
	 */
	public static int[] getNotchSizeAtHuawei(Context context){
		// Same as getNotchSize with SDKLog logging, returning {0,0} on any failure.
		int[] ret = new int[]{0,0};

		try {
			Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[])get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			SDKLog.e("Notch","getNotchSizeAtHuawei ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			SDKLog.e("Notch","getNotchSizeAtHuawei NoSuchMethodException");
		} catch (Exception e){
			SDKLog.e("Notch","getNotchSizeAtHuawei Exception");
		} catch (Throwable e){
		}

		return ret;
	}

}
