package com.galrerix.tw.sdk.manager;

import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.GMSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的用户，保存在文件中，最近登录的在前
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getSimpleName();
    private static final String FILE_NAME = "gm_user_list.json";
    private static volatile FileUserInfoManager mInstance;

    public static FileUserInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (FileUserInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new FileUserInfoManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void saveUser(User user) {
        List<User> users = getUserList();
        for (User saved : users) {
            if (user.getLoginType() == null && saved.getUid().equals(user.getUid())) {
                user.setLoginType(saved.getLoginType());//token 登录时沿用原登录方式
            }
        }
        removeByUid(users, user.getUid());
        user.setLastTime(String.valueOf(System.currentTimeMillis()));
        users.add(0, user);
        write(users);
    }

    public synchronized void removeUser(User user) {
        List<User> users = getUserList();
        removeByUid(users, user.getUid());
        write(users);
    }

    /**
     * 最近一次登录的用户，没有时为 null
     */
    public synchronized User getLastUser() {
        List<User> users = getUserList();
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized List<User> getUserList() {
        List<User> users = new ArrayList<>();
        File file = getFile();
        if (!file.exists()) {
            return users;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                User user = new User();
                user.setUid(o.optString("uid"));
                user.setToken(o.optString("token"));
                user.setNickname(o.optString("nickname"));
                user.setLoginType(o.optString("loginType", null));
                user.setLastTime(o.optString("lastTime"));
                user.setPaid(o.optBoolean("paid"));
                users.add(user);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "read users failed", e);
        }
        return users;
    }

    private void removeByUid(List<User> users, String uid) {
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUid() != null && users.get(i).getUid().equals(uid)) {
                users.remove(i);
            }
        }
    }

    private void write(List<User> users) {
        try (FileOutputStream out = new FileOutputStream(getFile())) {
            JSONArray array = new JSONArray();
            for (User user : users) {
                JSONObject o = new JSONObject();
                o.put("uid", user.getUid());
                o.put("token", user.getToken());
                o.put("nickname", user.getNickname());
                o.put("loginType", user.getLoginType());
                o.put("lastTime", user.getLastTime());
                o.put("paid", user.isPaid());
                array.put(o);
            }
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SDKLog.e(TAG, "save users failed", e);
        }
    }

    private File getFile() {
        return new File(GMSDK.getApplication().getFilesDir(), FILE_NAME);
    }
}
