// Stand-in for the Google Mobile Ads SDK's full-screen ad screen (AdActivity) in this
// project, not the real SDK: it shows a plain "test ad" text instead of an ad from the
// network, logs what it shows with android.util.Log (tag "AdActivity"), and finishes by
// itself when the ad's time is up (a rewarded video counts as watched only then) or earlier
// when the user presses back. Interstitial and rewarded ads (stand-ins too) open it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity {

    /** What the ad that opened this screen is told. */
    public interface Session {
        /** The ad is on the screen. */
        void onShown();

        /** The ad ran for its whole time (before it closes). */
        void onPlayedToEnd();

        /** The screen closed. */
        void onClosed();
    }

    private static final String TAG = "AdActivity";
    private static final String EXTRA_SESSION = "com.google.android.gms.ads.SESSION";
    private static final String EXTRA_FORMAT = "com.google.android.gms.ads.FORMAT";
    private static final String EXTRA_AD_UNIT = "com.google.android.gms.ads.AD_UNIT";
    private static final String EXTRA_DURATION = "com.google.android.gms.ads.DURATION";

    private static final Map<Integer, Session> SESSIONS = new HashMap<>();
    private static int nextSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Session session;
    private String format;
    private String adUnitId;
    private boolean closed;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "played to the end: " + format + " ad " + adUnitId);
            if (session != null) {
                session.onPlayedToEnd();
            }
            close();
        }
    };

    /**
     * Opens the screen for one ad; format names it (interstitial, rewarded), durationMs is how
     * long it stays. Throws what startActivity throws when the screen cannot be opened.
     */
    public static void present(Activity from, String format, String adUnitId, long durationMs, Session session) {
        int id;
        synchronized (SESSIONS) {
            id = ++nextSession;
            SESSIONS.put(id, session);
        }
        Intent intent = new Intent(from, AdActivity.class);
        intent.putExtra(EXTRA_SESSION, id);
        intent.putExtra(EXTRA_FORMAT, format);
        intent.putExtra(EXTRA_AD_UNIT, adUnitId);
        intent.putExtra(EXTRA_DURATION, durationMs);
        try {
            from.startActivity(intent);
        } catch (RuntimeException e) {
            synchronized (SESSIONS) {
                SESSIONS.remove(id);
            }
            throw e;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (SESSIONS) {
            session = SESSIONS.remove(getIntent().getIntExtra(EXTRA_SESSION, 0));
        }
        format = getIntent().getStringExtra(EXTRA_FORMAT);
        adUnitId = getIntent().getStringExtra(EXTRA_AD_UNIT);
        if (session == null) {
            // Opened again from history, or by something other than an ad: nothing to show.
            closed = true;
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Test ad (stand-in)\n" + format + "\n" + adUnitId);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        Log.i(TAG, "shows " + format + " ad " + adUnitId);
        session.onShown();
        handler.postDelayed(timeUp, getIntent().getLongExtra(EXTRA_DURATION, 0));
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "closed early by the user: " + format + " ad " + adUnitId);
        close();
    }

    @Override
    protected void onDestroy() {
        close();
        super.onDestroy();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(timeUp);
        Log.i(TAG, "closes " + format + " ad " + adUnitId);
        if (!isFinishing()) {
            finish();
        }
        session.onClosed();
    }
}
