/*
 * Picks a device profile class by reflection from Build.BRAND and Build.MODEL and calls its
 * methods by name. getMobileClass runs again on every call, so the only thing kept is the instance
 * that invoke_Screen_only stores through BaseMobile.setInstance. invoke builds a new instance each
 * time, while screen events go to that one stored instance. Any exception is printed and becomes a
 * null result, which isShow and showFullOrHalf turn into false.
 */
package com.renvarex.hxsdk.mobile;

import android.content.Context;
import android.os.Build;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

import java.lang.reflect.Method;

public class MobileWrapper {

    private static Class<?> getMobileClass() {
        // Spaces are removed from both parts, but hyphens only from the model. For example, brand
        // "Ab c" with model "X-1 Z" gives ABC and X1Z, tried first as class ABCX1Z, then ABC, then
        // BaseMobile.
        String brand = Build.BRAND.replaceAll(" ", "").toUpperCase();
        String mode = Build.MODEL.replaceAll(" ", "").toUpperCase().replaceAll("-", "");
        LogUtils.e("----------", "-----brand+ mode-----" + brand + mode);
        Class<?> classz;
        try {
            classz = Class.forName("com.renvarex.hxsdk.mobile." + (brand + mode));
        } catch (Exception e) {
            try {
                classz = Class.forName("com.renvarex.hxsdk.mobile." + (brand));
            } catch (Exception e1) {
                classz = BaseMobile.class;
            }
        }

        return classz;
    }

    /**
     * True when either name resolved to a profile class, whatever that class returns from
     * getIsFit.
     */
    public static boolean isFit() {
        return !getMobileClass().equals(BaseMobile.class);
    }

    public static Object invoke(String method_name, Class<?>[] parameterTypes, Object... obj) {
        Class<?> mobileClass = getMobileClass();
        LogUtils.e("mm","class = "+mobileClass);
        Object invoke = null;
        try {
            // newInstance needs a public no-argument constructor; each profile shown relies on the
            // default one.
            Object objClass = mobileClass.newInstance();
            // getMethod finds public methods, including inherited ones, so receiverMessage
            // resolves on any subclass through BaseMobile.
            Method method = mobileClass.getMethod(method_name, parameterTypes);
            LogUtils.e("mm","method = "+method_name);
            invoke = method.invoke(objClass, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoke;
    }

    public static Object invoke_Screen_only(String method_name, Context context) {
        Object invoke = null;

        Class<?> mobileClass = getMobileClass();

        if (BaseMobile.getInstance() == null) {
            try {
                Object objClass = mobileClass.newInstance();
                // getDeclaredMethod only sees methods declared by the class itself, so the profile
                // must declare the method named; BaseMobile declares both screen methods.
                Method declaredMethod = mobileClass.getDeclaredMethod(method_name, Context.class);

                LogUtils.e("-------------------", "----------null objClass.toString----------" + objClass.toString());

                invoke = declaredMethod.invoke(objClass, context);
                // Stored only after the call succeeds; if the call throws, the next call builds a
                // new instance again.
                BaseMobile.setInstance(objClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                LogUtils.e("-------------------", "----------null BaseMobile.getInstance().toString----------" + BaseMobile.getInstance().toString());
                // The method is looked up on the current class and invoked on the stored object;
                // both come from the same Build values, so they match.
                Method declaredMethod = mobileClass.getDeclaredMethod(method_name, Context.class);
                invoke = declaredMethod.invoke(BaseMobile.getInstance(), context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return invoke;
    }

    public static boolean isShow(Context context) {
        Object invoke = invoke("isShow", new Class[]{Context.class}, context);
        if (invoke != null) {
            // Unboxes the Boolean returned by the profile's isShow.
            return (boolean) invoke;
        }
        return false;

    }
    public static boolean showFullOrHalf() {
        // A null parameterTypes array means no parameters, and the empty varargs pass no
        // arguments, so this calls getIsFit() on a fresh instance.
        Object invoke = invoke("getIsFit", null);
        if (invoke != null) {
            return (boolean) invoke;
        }
        return false;

    }

}
