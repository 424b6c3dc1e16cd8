/*
 * Detects a notched display by asking the vendor-specific API picked from Build.MANUFACTURER.
 * hasNotchInScreen compares the maker case-insensitively against four vendors and hands off to one
 * private check; any other maker, or a value rejected by StringUtils.isNotNull, gives false. Three
 * of the checks reach hidden system classes through the context's class loader and reflection, and
 * treat a failed lookup or call as "no notch" after logging or printing it. The OPPO check uses a
 * plain PackageManager feature query instead.
 */
package tb.mtguiengine.mtgui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talriro.jupiter.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏适配：按厂商判断是否有刘海屏
 */
public class NotchInScreenUtils {

    /** vivo 圆角特性值 */
    public static final int VIVO_FILLET = 0x00000008;

    /** vivo 刘海特性值 */
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * Example: a MANUFACTURER of "Xiaomi" matches "xiaomi" through equalsIgnoreCase and goes to
     * the system-property check.
     */
    public static boolean hasNotchInScreen( Context context) {
        final String strManufacturer = Build.MANUFACTURER;

        if( StringUtils.isNotNull(strManufacturer) ){
            if( strManufacturer.equalsIgnoreCase("HUAWEI") ){       //华为
                return hasNotchHw( context );
            }else if( strManufacturer.equalsIgnoreCase("xiaomi") ){ //小米
                return hasNotchXiaoMi( context );
            }else if( strManufacturer.equalsIgnoreCase("oppo") ){   //oppo
                return hasNotchAtOPPO( context );
            }else if( strManufacturer.equalsIgnoreCase("vivo") ){   //vivo
                return hasNotchAtVivo( context );
            }
        }

        //以下厂商暂时没找到
        //魅族：
        return false;
    }

    /**
     *	判断 oppo 是否有刘海屏
     */
    private static boolean hasNotchAtOPPO(Context context) {
        // True only if the package manager reports this exact feature name; no reflection is
        // involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断 vivo 是否有刘海屏
     */
    private static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded by name at runtime; where it is absent, ClassNotFoundException
            // is caught below and the method returns false.
            @SuppressLint("PrivateApi") Class<?> ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Asks isFeatureSupport about the VIVO_NOTCH bit and unboxes the result through the
            // cast; any failure falls into the catches below.
            boolean hasNotch = (boolean) get.invoke(ftFeature, VIVO_NOTCH);

            return hasNotch;
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } catch (Throwable e) {
            // 其它错误按没有刘海屏处理
        }
        // Reached after any caught throwable, so every failure path reports no notch.
        return false;
    }

    private static boolean hasNotchHw( Context context ) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Calls the no-argument hasNotchInScreen; ret stays false if any earlier step throws.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.d("Notch", "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
            // 其它错误按没有刘海屏处理
        }
        return ret;
    }

    //是否是小米刘海屏
    private static boolean hasNotchXiaoMi(Context context) {
        // The property is read with a default of 0, so an unset property, or a reflection failure
        // inside getInt, reports no notch.
        int result = getInt("ro.miui.notch", context);
        // Only the value 1 counts as a notch; 0 or any other integer returns false.
        if (result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Calls SystemProperties.getInt(key, 0) through reflection and returns 0 when the class,
     * method or call fails, printing the stack trace for each caught failure.
     */
    private static int getInt(String key, Context context) {
        int result = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            // The parameter types must be exactly String and primitive int for getMethod to find
            // this overload.
            Method get = SystemProperties.getMethod("getInt", typeArgs);

            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(0);

            // The boxed Integer result is unboxed by the cast.
            result = (int) get.invoke(SystemProperties, valueArgs);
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
        return result;
    }

}
