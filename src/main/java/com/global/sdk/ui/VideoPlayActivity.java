package com.global.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrerix.tw.sdk.manager.CallBackManager;
import com.gm88.gmutils.SDKLog;

/**
 * 全屏播放视频：orientation 0 横屏，1 竖屏。
 * 播放完成回调 1002 并关闭；播完之前按返回键或关闭按钮（或播放出错）回调 1001 并关闭。
 */
public class VideoPlayActivity extends Activity {
    private static final String TAG = VideoPlayActivity.class.getSimpleName();

    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    public static final int CALLBACK_VIDEO_CLOSED = 1001;//视频播放关闭
    public static final int CALLBACK_VIDEO_FINISHED = 1002;//视频播放完成

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_ORIENTATION = "orientation";
    private static final String STATE_POSITION = "position";

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private int mPosition;
    private boolean mReported;//1001 / 1002 只回调一次

    public static void play(Activity activity, String url, int orientation) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("deprecation")//FLAG_FULLSCREEN：minSdk 21 的全屏写法
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, ORIENTATION_LANDSCAPE);
        setRequestedOrientation(orientation == ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        setContentView(createView());

        String url = getIntent().getStringExtra(EXTRA_URL);
        SDKLog.d(TAG, "play " + url + " orientation=" + orientation);
        if (TextUtils.isEmpty(url)) {
            SDKLog.e(TAG, "no video url");
            close();
            return;
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                SDKLog.d(TAG, "video finished");
                report(CALLBACK_VIDEO_FINISHED);
                finish();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SDKLog.e(TAG, "video error what=" + what + " extra=" + extra);
                close();
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
    }

    private View createView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(this);
        mVideoView.setMediaController(new MediaController(this));
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(this);
        root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView closeView = new TextView(this);
        closeView.setText("\u2715");
        closeView.setContentDescription("close");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && !mReported) {
            if (mPosition > 0) {
                mVideoView.seekTo(mPosition);
            }
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && !mReported) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPosition);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            //没有经过返回键或关闭按钮就被关掉的，也算关闭
            report(CALLBACK_VIDEO_CLOSED);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    /** 播放完之前关闭：1001 */
    private void close() {
        SDKLog.d(TAG, "video closed");
        report(CALLBACK_VIDEO_CLOSED);
        finish();
    }

    private void report(int what) {
        if (mReported) {
            return;
        }
        mReported = true;
        CallBackManager.makeCallBack(what);
    }
}
