/*
 * Keeps a list of PayNotify records in the app cache directory as Base64 text of a Java-serialized
 * list. The class is a singleton: getPayNotifyList loads the list from the file on first use and
 * keeps it in memory, savePayNotify replaces or appends an entry by purchase id and rewrites the
 * whole file, and deleteFile leaves an empty file behind. Every file method resolves its path
 * through getDiskCacheDir, which needs GMSDK's activity to be available on first use.
 */
package com.global.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.model.PayNotify;
import com.gm88.gmutils.SDKLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializeUtils {


    private static final String TAG = "SerializeUtils";
    private List<PayNotify> mPayNotifyList;
    private static SerializeUtils mInstance;
    private String mFilePath;
    private String newmFilePath;
    /**
     * Being static, this is built when the class is initialized, so Config's game id must already
     * be set by then; the file name is "outsea" followed by that id.
     */
    private static final String ACCOUNT_FILE_NAME = "/acmegames" + "/" + "outsea" + Config.getInstance().getGameId();
    private static Object lock = new Object();

    private SerializeUtils() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SerializeUtils getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance== null) {
                    mInstance = new SerializeUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Never returns null. A missing or unreadable file gives an empty list, which is kept in
     * memory, so the file is not read again on later calls.
     */
    public List<PayNotify> getPayNotifyList() {
        if (mPayNotifyList == null) {
            mPayNotifyList = getPayNotifyListFromFile();
        }

        if (mPayNotifyList == null) {
            mPayNotifyList = new ArrayList<>();
        }
        return mPayNotifyList;
    }

    @SuppressWarnings("unchecked")
    public List<PayNotify> getPayNotifyListFromFile() {
        List<PayNotify> arrayList = null;

        String path = getDiskCacheDir();
        File file = new File(path);
        if (!file.exists()) {
            Log.w(TAG, "file account is not exists !!!");
            return null;
        }


        String result = null;
        // Lines are joined again with the line separator because Base64.DEFAULT output is wrapped
        // across lines, and decoding skips that whitespace.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            StringBuilder builder = new StringBuilder();
            String text = reader.readLine();
            if (text != null) {
                builder.append(text);
                while ((text = reader.readLine()) != null) {
                    builder.append(System.getProperty("line.separator"));
                    builder.append(text);
                }
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (TextUtils.isEmpty(result)) {
            SDKLog.w(TAG, "file account is emtpy !!!");
            return null;
        }


        try {
            byte[] base64 = Base64.decode(result, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            SDKLog.e(TAG, "Object list is ?  : " + (object == null ? "null" : object.toString()));
            // The cast is unchecked, so the elements themselves are never verified to be
            // PayNotify.
            if (object instanceof List) {
                arrayList = (List<PayNotify>) object;
                SDKLog.e(TAG, "list is  ?  : " + (arrayList == null ? "null" : arrayList.toString()));
            } else {
                SDKLog.w(TAG, "[getPayNotifyListFromFile] raed base64 can not convert to list !!!");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "[getPayNotifyListFromFile] failed,", e);
        }
        SDKLog.d(TAG, "[getPayNotifyListFromFile] PayNotify list size: " + (arrayList == null ? "0" : arrayList.size()));
        return arrayList;
    }


    /**
     * Works as an upsert. With [A(p1), B(p2)], saving B'(p2) removes index 1 and appends, giving
     * [A, B']; a matched entry therefore moves to the end. The whole list is then rewritten to
     * disk.
     */
    public void savePayNotify(PayNotify payNotifyBean) {
        if (getPayNotifyList() == null) mPayNotifyList = new ArrayList<>();
        int index = getPayNotifyIndex(payNotifyBean, mPayNotifyList);
        SDKLog.d(TAG, "save user index:" + index);
        if (index != -1) {
            mPayNotifyList.remove(index);
        }
        mPayNotifyList.add(payNotifyBean);
        savePayNotifyListToFile(mPayNotifyList);
    }

    private int getPayNotifyIndex(PayNotify payNotifyBean, List<PayNotify> results) {

        if (payNotifyBean == null || results == null) {
            SDKLog.w(TAG, "[getUserIndex] user is null or list is null !!!");
            return -1;
        }
        for (int i = 0; i < results.size(); i++) {
            SDKLog.d(TAG, "list user,  getPurchaseId:" + results.get(i).getPurchaseId());
            // A new entry with an empty or null purchase id never matches, so such entries are
            // always appended as duplicates. The first match wins.
            if (!TextUtils.isEmpty(payNotifyBean.getPurchaseId()) && payNotifyBean.getPurchaseId().equals(results.get(i).getPurchaseId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every element must be serializable, or writeObject throws; like any other failure here it is
     * only logged, while the in-memory list keeps its change.
     */
    public void savePayNotifyListToFile(List<PayNotify> list) {

        if (list == null) {
            SDKLog.w(TAG, "[savePayNotifyListToFile]  PayNotify list is null !!!");
            return;
        }
        SDKLog.d(TAG, "PayNotify list size:" + list.size());
        SDKLog.d(TAG, "PayNotify list :" + list.toString());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            byte[] base64 = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            String result = new String(base64);

            String path = getDiskCacheDir();
            File file = new File(path);
            SDKLog.d(TAG, "getFilePath  :  " + file.getAbsolutePath());
            // Missing parent directories are created first so the FileWriter can create the file.
            if (!file.exists()) {
                File parnet = file.getParentFile();
                if (!parnet.exists()) {
                    parnet.mkdirs();
                }
            }
            // The append flag is false, so the file is replaced with the full new list each time.
            try (BufferedWriter mBufferedWriter = new BufferedWriter(new FileWriter(file, false))) {
                mBufferedWriter.write(result);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "[savePayNotifyListToFile] error,", e);
        }

    }

    /**
     * Leaves an empty file rather than none, so a later read logs the empty case and returns null.
     * The in-memory list is not cleared.
     */
    public void deleteFile() {
        File mFile = new File(getDiskCacheDir());
        if (mFile.exists()) {
            mFile.delete();
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * The path is computed once and cached, as the cache directory plus "/acmegames/outsea" and
     * the game id.
     */
    public String getDiskCacheDir() {
        if (TextUtils.isEmpty(newmFilePath)) {
            newmFilePath = GMSDK.getActivity().getCacheDir() + ACCOUNT_FILE_NAME;
        }
        return newmFilePath;
    }


    /**
     * On API 23 and above, a missing write permission triggers a request for read and write with
     * request code 1 and returns false at once; the user's answer reaches the activity later,
     * outside this method. Older versions always return true.
     */
    public boolean isGrantExternalRW(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            return false;
        }

        return true;
    }


}
