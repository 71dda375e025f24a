package com.galrerix.tw.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.GMCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The host's part, as a phone would play it, under Robolectric: starts a screen, performs
 * steps on it (tap, type, grant/deny the permissions asked for, back, wait, a web form or link,
 * the end of a video), follows the activities and services it starts, loads the pages of its
 * WebViews (Browser), turns the screen when asked, and tells what is on the screen and which
 * callback messages the app received. Used by the start command and by the tests.
 */
public class Host {
    private static final String PACKAGE = "com.galrerix.tw";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> callbacks = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<String> notes = new ArrayList<>();
    private int toastsSeen;
    private final Browser browser = new Browser(notes);
    /** The screen's orientation, and the screen that asked for it (null: as the phone is held). */
    private int screen = Configuration.ORIENTATION_PORTRAIT;
    private ActivityController<? extends Activity> turnedBy;
    private Activity turnedActivity;

    /** SDK classes whose static state a new process of the app starts without. */
    private static final String[] PROCESS_STATE = {
            "com.galrerix.tw.sdk.GMSDK",
            "com.galrerix.tw.sdk.base.Config",
            "com.galrerix.tw.sdk.manager.CallBackManager",
            "com.galrerix.tw.sdk.util.SerializeUtils",
            "com.global.sdk.base.Config",
    };

    /** Classes of the payment SDK whose static state all starts empty in a new process. */
    private static final String[] PROCESS_STATE_ALL = {
            "com.garvevio.opensdk.util.SdkContext",
            "com.garvevio.opensdk.util.UserSession",
            "com.garvevio.opensdk.GarveVioOpenSDK",
            "com.garvevio.opensdk.PaymentFragment",
    };

    /** The AppMart store app's sign-in screen (its stand-in), installed as on the phone. */
    private static final ComponentName APPMART = new ComponentName("com.garvevio.appmart",
            "com.garvevio.appmart.AuthActivity");

    public static Host launch(Class<? extends Activity> screen) {
        SdkServer.start();
        freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installAppMart();
        Host host = new Host();
        host.screen = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        host.toastsSeen = ShadowToast.shownToastCount();
        // The app sets its callback in onCreate: the recorder goes in before the main looper
        // runs what the server's answers post to it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
        host.watchCallback();
        host.stack.add(controller.start().postCreate(null).resume().visible());
        host.settle();
        return host;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Performs one step written the start command's way. */
    public void step(String step) {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap": tap(arg); break;
            case "type": {
                String[] kv = arg.split("=", 2);
                type(kv[0], kv.length > 1 ? kv[1] : "");
                break;
            }
            case "item": {
                String[] kv = arg.split("=", 2);
                item(kv[0], Integer.parseInt(kv[1]));
                break;
            }
            case "text": tapText(arg); break;
            case "grant": answerPermissions(true); break;
            case "deny": answerPermissions(false); break;
            case "back": back(); break;
            case "wait": waitFor(Long.parseLong(arg.isEmpty() ? "1000" : arg)); break;
            case "form": {
                Map<String, String> values = new LinkedHashMap<>();
                for (String field : arg.split("&")) {
                    String[] kv = field.split("=", 2);
                    values.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                form(values);
                break;
            }
            case "link": link(arg); break;
            case "video": videoEnds(); break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    public void tap(String idName) {
        final View view = find(idName);
        if (view instanceof AdapterView) {
            throw new IllegalArgumentException(idName + " is a list: use item:" + idName + "=<position>");
        }
        runApp(new Runnable() {
            @Override
            public void run() {
                view.performClick();
            }
        });
        settle();
    }

    /** Runs app code; if it ends the process (System.exit), the host notes it as a phone would. */
    private void runApp(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit(status);
            }
        });
        try {
            action.run();
        } catch (ProcessExit e) {
            exited = true;
            notes.add("process exited: " + e.status);
        } finally {
            System.setSecurityManager(before);
        }
    }

    private boolean exited;

    /** Whether the app ended its process. */
    public boolean exited() {
        return exited;
    }

    /** An Error, so that the app's catch (Exception) does not swallow the end of its process. */
    private static class ProcessExit extends Error {
        final int status;

        ProcessExit(int status) {
            this.status = status;
        }
    }

    private static void installAppMart() {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(APPMART);
        IntentFilter filter = new IntentFilter("com.garvevio.appmart.action.VIEW");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("qoohelper");
        filter.addDataAuthority("auth", null);
        pm.addIntentFilterForActivity(APPMART, filter);
    }

    private static void freshProcess() {
        List<String> all = java.util.Arrays.asList(PROCESS_STATE_ALL);
        List<String> names = new ArrayList<>(java.util.Arrays.asList(PROCESS_STATE));
        names.addAll(all);
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name);
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!java.lang.reflect.Modifier.isStatic(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (java.lang.reflect.Modifier.isFinal(mod)) {
                        if (all.contains(name) && field.getType().getName().startsWith("com.garvevio.")) {
                            renew(field.get(null));
                        }
                    } else if (all.contains(name) || field.getType() == cls
                            || android.content.Context.class.isAssignableFrom(field.getType())) {
                        field.set(null, field.getType() == boolean.class ? (Object) false : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A kept object of the SDK's own (the current user), as newly made. */
    private static void renew(Object kept) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> make = kept.getClass().getDeclaredConstructor();
        make.setAccessible(true);
        Object fresh = make.newInstance();
        for (Field f : kept.getClass().getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(kept, f.get(fresh));
            }
        }
    }

    /** Taps the visible view that shows this text (rows made at run time have no id name). */
    public void tapText(String text) {
        Dialog dialog = openDialog();
        View view = dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            view = findText(current().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view shows: " + text);
        }
        final View target = view;
        runApp(new Runnable() {
            @Override
            public void run() {
                target.performClick();
            }
        });
        settle();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /**
     * Taps the row at a position of a list view: a view of the row that takes clicks itself gets
     * the tap, as a finger's would; else the list hears of the row's click.
     */
    public void item(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        View target = clickTarget(row);
        if (target != null) {
            target.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        settle();
    }

    private static View clickTarget(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = clickTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    /** Sends the shown web page's form with these values, as a user filling it in. */
    public void form(final Map<String, String> values) {
        final WebView view = shownPage();
        runApp(new Runnable() {
            @Override
            public void run() {
                browser.submit(view, values);
            }
        });
        settle();
    }

    /** Follows the link of the shown web page that shows this text. */
    public void link(final String text) {
        final WebView view = shownPage();
        runApp(new Runnable() {
            @Override
            public void run() {
                browser.follow(view, text);
            }
        });
        settle();
    }

    private WebView shownPage() {
        for (WebView view : webViews()) {
            if (view.isShown() && view.getUrl() != null) {
                return view;
            }
        }
        throw new IllegalStateException("no web page is shown");
    }

    /** The open video plays to its end, as the phone's player would. */
    public void videoEnds() {
        List<VideoView> videos = new ArrayList<>();
        collect(current().getWindow().getDecorView(), VideoView.class, videos);
        if (videos.isEmpty()) {
            throw new IllegalStateException("no video is open");
        }
        final VideoView video = videos.get(0);
        runApp(new Runnable() {
            @Override
            public void run() {
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
        });
        settle();
    }

    /** The WebViews of the open dialog and of the screen. */
    private List<WebView> webViews() {
        List<WebView> views = new ArrayList<>();
        Dialog dialog = openDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), WebView.class, views);
        }
        collect(current().getWindow().getDecorView(), WebView.class, views);
        return views;
    }

    /** The views of a type in a view tree, shown or not. */
    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, views);
            }
        }
    }

    /**
     * Turns the screen as a phone does: to the orientation the top screen asked for
     * (setRequestedOrientation), or back to upright when the screen that asked is gone. A screen
     * whose configuration is not the screen's is recreated, or told, when it declares the change
     * in the manifest (ActivityController.configurationChange).
     */
    private boolean turnScreen() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        if (top.get().isFinishing()) {
            return false;
        }
        if (top == turnedBy && top.get() != turnedActivity) {
            // Recreated: the screen keeps the orientation it asked for, as on a phone.
            top.get().setRequestedOrientation(turnedActivity.getRequestedOrientation());
            turnedActivity = top.get();
        }
        int wanted = orientationOf(top.get().getRequestedOrientation());
        if (wanted != Configuration.ORIENTATION_UNDEFINED) {
            if (wanted != screen) {
                turnedBy = top;
                turnedActivity = top.get();
            }
        } else if (turnedBy != null && !stack.contains(turnedBy)) {
            wanted = Configuration.ORIENTATION_PORTRAIT;
            turnedBy = null;
        }
        if (wanted != Configuration.ORIENTATION_UNDEFINED && wanted != screen) {
            screen = wanted;
            RuntimeEnvironment.setQualifiers(screen == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
            notes.add("screen turned: " + (screen == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
        }
        // The configuration the screen last got (Activity.mCurrentConfig), as configurationChange() compares.
        Configuration got = org.robolectric.util.ReflectionHelpers.getField(top.get(), "mCurrentConfig");
        if (got.orientation != screen) {
            Activity before = top.get();
            top.configurationChange();
            if (top.get() != before) {
                watchCallback();
                top.visible();
            }
            return true;
        }
        return false;
    }

    private static int orientationOf(int requested) {
        switch (requested) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return Configuration.ORIENTATION_LANDSCAPE;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return Configuration.ORIENTATION_PORTRAIT;
            default:
                return Configuration.ORIENTATION_UNDEFINED;
        }
    }

    public void back() {
        final Dialog dialog = openDialog();
        runApp(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
            }
        });
        settle();
    }

    public void waitFor(long millis) {
        long step = 100;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
    }

    public void answerPermissions(boolean grant) {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission was asked for");
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /**
     * Runs the main looper and waits for the app's background work (HTTP calls) until all
     * is quiet; follows started activities and services; records callbacks.
     */
    public void settle() {
        long quietSince = -1;
        for (int i = 0; i < 400; i++) {
            watchCallback();
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = followStarted();
            final boolean[] loaded = {false};
            runApp(new Runnable() {
                @Override
                public void run() {
                    loaded[0] = browser.update(webViews());
                }
            });
            moved |= loaded[0] | turnScreen();
            boolean busy = moved || appThreadsBusy();
            if (busy) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                break;
            }
            sleep(busy ? 20 : 30);
        }
        watchCallback();
    }

    /** Messages the app's callback received, as "what obj" lines. */
    public List<String> callbacks() {
        return callbacks;
    }

    public List<Message> messages() {
        return messages;
    }

    public boolean received(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    public Object objOf(int what) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).what == what) {
                return messages.get(i).obj;
            }
        }
        return null;
    }

    /** Activities and services started, and links opened outside the app. */
    public List<String> notes() {
        return notes;
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible view with that id name: in the open dialog first, then in the screen. */
    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", PACKAGE);
        if (id == 0) {
            throw new IllegalArgumentException("no such id: " + idName);
        }
        Dialog dialog = openDialog();
        View view = dialog == null ? null : findShown(dialog.getWindow().getDecorView(), id);
        if (view == null) {
            view = findShown(current().getWindow().getDecorView(), id);
        }
        if (view == null) {
            throw new IllegalArgumentException("not on the screen: " + idName);
        }
        return view;
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    public boolean shows(String idName) {
        try {
            find(idName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** What the screen shows now, for the start command. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity activity = current();
        sb.append("screen: ").append(activity.getClass().getName())
                .append(activity.isFinishing() ? " (finished)" : "").append('\n');
        describeViews(activity.getWindow().getDecorView(), sb, "  ");
        Dialog dialog = openDialog();
        if (dialog != null) {
            sb.append("dialog: ").append(dialog.getClass().getName()).append('\n');
            describeViews(dialog.getWindow().getDecorView(), sb, "  ");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            sb.append("toast: ").append(latestToast()).append('\n');
        }
        for (String note : notes) {
            sb.append(note).append('\n');
        }
        notes.clear();
        for (String callback : callbacks) {
            sb.append("callback: ").append(callback).append('\n');
        }
        callbacks.clear();
        return sb.toString();
    }

    private void describeViews(View view, StringBuilder sb, String indent) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 ? idName(view.getId()) : null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String hint = view instanceof EditText && ((EditText) view).getHint() != null
                    ? " (" + ((EditText) view).getHint() + ")" : "";
            if (text.length() > 0 || name != null) {
                sb.append(indent).append(name != null ? name + ": " : "").append(text).append(hint).append('\n');
            }
        } else if (view instanceof WebView) {
            sb.append(indent).append("web: ").append(((WebView) view).getUrl()).append('\n');
            for (String line : browser.text((WebView) view).split("\n")) {
                if (!line.isEmpty()) {
                    sb.append(indent).append("  ").append(line).append('\n');
                }
            }
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            sb.append(indent).append(name != null ? name : "list").append(": ")
                    .append(list.getAdapter() == null ? 0 : list.getAdapter().getCount()).append(" rows\n");
        } else if (view instanceof ImageView && name != null && view.isClickable()) {
            sb.append(indent).append('[').append(name).append("]\n");
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describeViews(group.getChildAt(i), sb, indent);
            }
        }
    }

    private static String idName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static View findShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the activities and services the app started; hands finished results back. */
    private boolean followStarted() {
        boolean moved = false;
        Activity activity = current();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            moved = true;
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            Class<? extends Activity> cls = classOf(started);
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                notes.add("asks for: " + String.join(", ", started.getStringArrayExtra(
                        "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                continue;
            }
            if (cls == null) {
                notes.add("opened: " + started);
                continue;
            }
            notes.add("started: " + cls.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(started)).setup();
            Activity next = controller.get();
            if (next.isFinishing()) {
                if (forResult != null) {
                    shadowOf(activity).receiveResult(forResult.intent,
                            shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
                }
                controller.pause().stop().destroy();
            } else {
                stack.add(controller);
                activity = next;
            }
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            moved = true;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                notes.add("service: " + cls.getName());
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                notes.add("service not found: " + service);
            }
        }
        // A finished screen gives way to the one below it.
        while (stack.size() > 1 && current().isFinishing()) {
            stack.remove(stack.size() - 1);
            moved = true;
        }
        return moved;
    }

    /** The activity an intent starts: the one it names, else the one the package manager finds. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Puts a recorder in front of the app's own callback: the one given to the SDK, found
     * through the SDK's CallBackManager and any SDK wrapper around it.
     */
    private void watchCallback() {
        try {
            Object holder = CallBackManager.getInstance();
            Field field = CallBackManager.class.getDeclaredField("mCallBack");
            while (true) {
                field.setAccessible(true);
                Object callback = field.get(holder);
                if (callback == null || callback instanceof Recorder) {
                    return;
                }
                Field inner = null;
                for (Field f : callback.getClass().getDeclaredFields()) {
                    if (f.getType() == GMCallback.class) {
                        inner = f;
                    }
                }
                if (inner == null) {
                    field.set(holder, new Recorder((GMCallback) callback));
                    return;
                }
                holder = callback;
                field = inner;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Recorder implements GMCallback {
        private final GMCallback app;

        Recorder(GMCallback app) {
            this.app = app;
        }

        @Override
        public void onCallBack(Message msg) {
            Message copy = Message.obtain(msg);
            synchronized (messages) {
                messages.add(copy);
                callbacks.add(msg.what + (msg.obj != null ? " " + msg.obj : ""));
            }
            app.onCallBack(msg);
        }
    }

    private static boolean appThreadsBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread() || !e.getKey().isAlive()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String cls = frame.getClassName();
                if (cls.startsWith("com.galrerix.") || cls.startsWith("com.global.")
                        || cls.startsWith("com.gm88.") || cls.startsWith("com.garvevio.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
