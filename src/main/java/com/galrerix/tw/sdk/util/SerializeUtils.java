/*
 * Holds the queue of pending purchase notifications as a lazily loaded in-memory list in a
 * singleton and mirrors it to one file on external storage. The file holds the list written with
 * Java object serialization, then Base64 encoded as text. Reading reverses this and yields null
 * for a missing, empty or unreadable file. Saves always rewrite the whole list, so the file
 * matches the cache as of the last save. The file path is computed once and reused.
 */
package com.galrerix.tw.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.model.PayNotify;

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

    private static final String TAG = SerializeUtils.class.getSimpleName();

    /**
     * Cache shared by all callers; it is null until the first read, after which getPayNotifyList
     * always returns a list.
     */
    private List<PayNotify> mPayNotifyList;

    private static final String ACCOUNT_FILE_NAME = "/guaimao/outsea1701";
    private String mFilePath;

    private static SerializeUtils mInstance;

    /**
     * Guards creation in getInstance; the outer null check skips the lock once the instance
     * exists.
     */
    private static Object lock = new Object();

    private SerializeUtils() {
    }

    public static SerializeUtils getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SerializeUtils();
                }
            }
        }
        return mInstance;
    }

    public List<PayNotify> getPayNotifyList() {
        if (mPayNotifyList == null) {
            // The file is read only on the first call; later reads come from this cache, not from
            // disk.
            mPayNotifyList = getPayNotifyListFromFile();
        }
        if (mPayNotifyList == null) {
            // A missing, empty or undecodable file ends up as an empty list here.
            mPayNotifyList = new ArrayList<>();
        }
        return mPayNotifyList;
    }

    @SuppressWarnings("unchecked")
    public List<PayNotify> getPayNotifyListFromFile() {
        File file = new File(getFilePath());
        if (!file.exists()) {
            Log.w(TAG, "file account is not exists !!!");
            return null;
        }
        String base64Str = null;
        try {
            StringBuilder result = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String temp = br.readLine();
            if (temp != null) {
                result.append(temp);
                // Lines are rejoined with the platform separator; Base64.DEFAULT output is wrapped
                // into lines, and decoding ignores the line breaks.
                while ((temp = br.readLine()) != null) {
                    result.append(System.getProperty("line.separator"));
                    result.append(temp);
                }
            }
            br.close();
            base64Str = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(base64Str)) {
            SDKLog.w(TAG, "file account is emtpy !!!");
            return null;
        }

        List<PayNotify> list = null;
        try {
            byte[] base64Bytes = Base64.decode(base64Str, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            SDKLog.e(TAG, "Object list is ?  : " + (object == null ? "null" : object.toString()));
            // Only the outer type is checked; the elements are assumed to be PayNotify.
            if (object instanceof List<?>) {
                list = (List<PayNotify>) object;
                SDKLog.e(TAG, "list is  ?  : " + (list == null ? "null" : list.toString()));
            } else {
                list = null;
                SDKLog.w(TAG, "[getPayNotifyListFromFile] raed base64 can not convert to list !!!");
            }
        } catch (Exception e) {
            // On a decoding failure the list stays null, and the caller treats that as no saved
            // data.
            SDKLog.e(TAG, "[getPayNotifyListFromFile] failed,", e);
        }
        SDKLog.d(TAG, "[getPayNotifyListFromFile] PayNotify list size: " + (list == null ? "0" : list.size()));

        return list;
    }

    public void savePayNotify(PayNotify notify) {
        if (getPayNotifyList() == null) {
            // getPayNotifyList never returns null, so the list used below is always the cache.
            mPayNotifyList = new ArrayList<PayNotify>();
        }
        int index = getPayNotifyIndex(notify, mPayNotifyList);
        SDKLog.d(TAG, "save user index:" + index);

        if (index != -1) {
            mPayNotifyList.remove(index);
        }
        // The newest entry goes to the head; an older entry with the same purchase ID was removed
        // above, so IDs stay unique.
        mPayNotifyList.add(0, notify);

        savePayNotifyListToFile(mPayNotifyList);
    }


    private int getPayNotifyIndex(PayNotify notify, List<PayNotify> list) {
        if (notify == null || list == null) {
            SDKLog.w(TAG, "[getUserIndex] user is null or list is null !!!");
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            SDKLog.d(TAG, "list user,  getPurchaseId:" + list.get(i).getPurchaseId());
            // An empty or null purchase ID never matches, so such entries are added without
            // replacing anything.
            if (!TextUtils.isEmpty(notify.getPurchaseId())
                    && notify.getPurchaseId().equals(list.get(i).getPurchaseId())) {
                return i;
            }
        }
        return -1;
    }

    public void savePayNotifyListToFile(List<PayNotify> list) {
        if (list == null) {
            SDKLog.w(TAG, "[savePayNotifyListToFile]  PayNotify list is null !!!");
            return;
        }
        SDKLog.d(TAG, "PayNotify list size:" + list.size());
        SDKLog.d(TAG, "PayNotify list :" + list.toString());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // The whole list is serialized at once; if PayNotify or anything it holds is not
            // Serializable this throws, and the file is left as it was.
            oos.writeObject(list);
            String base64Str = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            File file = new File(getFilePath());
            SDKLog.d(TAG, "getFilePath  :  " + file.getAbsolutePath());

            if (!file.exists()) {
                File fileParent = file.getParentFile();
                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                }
            }
            // false means overwrite, so the file holds only the latest list.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, false));
            bw.write(base64Str);
            bw.close();
        } catch (Exception e) {
            // Failures are only logged; the in-memory list keeps its changes either way.
            SDKLog.e(TAG, "[savePayNotifyListToFile] error,", e);
        }
    }

    public void deleteFile() {
        File file = new File(getFilePath());
        if (file.exists()) {
            // The file is replaced by an empty one, which later reads treat as no data; the cached
            // list in memory is not cleared.
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getFilePath() {
        if (TextUtils.isEmpty(mFilePath)) {
            // Example: with storage unmounted the path becomes "/sdcard/" plus the file name,
            // giving a double slash, which the file system treats as one.
            mFilePath = getSDCardPath() + ACCOUNT_FILE_NAME;
        }
        return mFilePath;
    }

    public String getSDCardPath() {
        if (isSDCardExist()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return "/sdcard/";
        }
    }

    private boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 判断是否打开SDCard读写权限
     */
    public boolean isGrantExternalRW(Activity activity) {
        // Below API 23 this returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Requests both permissions with request code 1; the answer arrives later in the
            // activity's permission callback, so false only means not granted yet.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }
}
