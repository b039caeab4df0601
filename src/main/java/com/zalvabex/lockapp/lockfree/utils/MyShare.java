/*
 * Stores the app's settings in one private SharedPreferences file named references, with a put and
 * get method for each key. Strings, booleans and ints are stored directly. The locked-app, crash
 * and camera lists are saved as Gson JSON strings and parsed back on every read. Every write uses
 * apply, so it returns before the change reaches disk, while later reads in the same process
 * already see the new value.
 */
package com.zalvabex.lockapp.lockfree.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvabex.lockapp.lockfree.R;
import com.zalvabex.lockapp.lockfree.item.ItemCamera;
import com.zalvabex.lockapp.lockfree.item.ItemSave;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyShare {

    /**
     * The file name and mode must stay the same, or every getter falls back to its default.
     * Android returns the same instance for the same name within a process.
     */
    private static SharedPreferences getShare(Context context){
        return context.getSharedPreferences("references", Context.MODE_PRIVATE);
    }

    public static void putPass(Context context, String pass){
        getShare(context).edit().putString("pass", pass).apply();
    }
    public static String getPass(Context context){
        return getShare(context).getString("pass", "");
    }

    public static void putArr(Context context, ArrayList<ItemSave> arr){
        getShare(context).edit().putString("arr", new Gson().toJson(arr)).apply();
    }
    /**
     * Parses a new list on every call, so changes to the returned list are saved only by passing
     * it to putArr.
     */
    public static ArrayList<ItemSave> getArr(Context context){
        String s = getShare(context).getString("arr", "");
        // When nothing is stored, this returns an empty list rather than null.
        if (s==null||s.isEmpty()) return new ArrayList<>();

        // The anonymous TypeToken subclass keeps the ArrayList<ItemSave> element type that erasure
        // would drop, so Gson builds ItemSave objects.
        Type type = new TypeToken<ArrayList<ItemSave>>(){}.getType();
        return new Gson().fromJson(s, type);
    }

    public static void putArrCrash(Context context, ArrayList<ItemSave> arr){
        getShare(context).edit().putString("arr_crash", new Gson().toJson(arr)).apply();
    }
    public static ArrayList<ItemSave> getArrCrash(Context context){
        String s = getShare(context).getString("arr_crash", "");
        if (s==null||s.isEmpty()) return new ArrayList<>();

        Type type = new TypeToken<ArrayList<ItemSave>>(){}.getType();
        return new Gson().fromJson(s, type);
    }

    /**
     * The key is spelled fist_crash; changing it would lose values already saved.
     */
    public static void putFirstCrash(Context context, boolean bo){
        getShare(context).edit().putBoolean("fist_crash", bo).apply();
    }
    /**
     * Returns true until putFirstCrash stores a value.
     */
    public static boolean isFirstCrash(Context context){
        return getShare(context).getBoolean("fist_crash", true);
    }

    public static void putScreenOff(Context context, boolean bo){
        getShare(context).edit().putBoolean("screen_off", bo).apply();
    }
    /**
     * Defaults to false, so ServiceLockApp uses its single pkgPassed until this setting is turned
     * on.
     */
    public static boolean getScreenOff(Context context){
        return getShare(context).getBoolean("screen_off", false);
    }

    public static void putQuestion(Context context, String s){
        getShare(context).edit().putString("question", s).apply();
    }
    public static String getQuestion(Context context){
        // Falls back to the s_q1 string resource when no question has been saved.
        return getShare(context).getString("question", context.getString(R.string.s_q1));
    }

    public static void putAnswer(Context context, String s){
        getShare(context).edit().putString("answer", s).apply();
    }
    public static String getAnswer(Context context){
        return getShare(context).getString("answer", "");
    }

    public static void putEnaCamera(Context context, boolean bo){
        getShare(context).edit().putBoolean("ena_camera", bo).apply();
    }
    public static boolean getEnaCamera(Context context){
        return getShare(context).getBoolean("ena_camera", false);
    }

    public static void putCount(Context context, int c) {
        getShare(context).edit().putInt("count", c).apply();
    }
    public static int getCount(Context context) {
        return getShare(context).getInt("count", 3);
    }

    public static void putArrCamera(Context context, ArrayList<ItemCamera> arr){
        getShare(context).edit().putString("arr_camera", new Gson().toJson(arr)).apply();
    }
    public static ArrayList<ItemCamera> getArrCamera(Context context){
        String s = getShare(context).getString("arr_camera", "");
        // Unlike getArr and getArrCrash, an empty store returns null here, so callers must check
        // for it.
        if (s==null||s.isEmpty()) return null;

        Type type = new TypeToken<ArrayList<ItemCamera>>(){}.getType();
        return new Gson().fromJson(s, type);
    }

    public static void putFingerprint(Context context, boolean bo){
        getShare(context).edit().putBoolean("fingerprint", bo).apply();
    }
    public static boolean getFingerprint(Context context){
        return getShare(context).getBoolean("fingerprint", false);
    }
}
