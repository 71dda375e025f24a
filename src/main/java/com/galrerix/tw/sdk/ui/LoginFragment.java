/*
 * Builds the normal login screen and sends each tap on one of its six clickable views to a
 * matching action. onCreateView inflates the layout, keeps references to the views and registers
 * this fragment as their click listener. onClick then compares view ids to pick the branch. Every
 * branch except mRegBind first records a "click" event through GmHttpManager, then either calls an
 * inherited login helper or swaps in another fragment. onResume records a separate "whole" event.
 */
package com.galrerix.tw.sdk.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.manager.GmHttpManager;

/**
 * Description：登陆页面
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = LoginFragment.class.getCanonicalName();
	/**
	 * These are assigned only in onCreateView, and onClick reads their ids, so click dispatch
	 * depends on the view having been created first.
	 */
	private TextView mFacebook, mFastLogin,
			mGoogle, mLINE, mRegBind;
	private ImageView mEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent and attachToRoot false, so the root's layout params are not
		// resolved against container; the framework attaches the returned view itself.
		View inflate = inflater.inflate(R.layout.gm_login_normal_view, null, false);
		mFacebook = (TextView) inflate.findViewById(R.id.tv_login_by_facebook);
		mFastLogin = (TextView) inflate.findViewById(R.id.tv_login_by_fast);
		mGoogle = (TextView) inflate.findViewById(R.id.tv_login_by_google);
		mLINE = (TextView) inflate.findViewById(R.id.tv_login_by_line);
		mEmail = (ImageView) inflate.findViewById(R.id.gm_show_email);
		mRegBind = (TextView) inflate.findViewById(R.id.tv_accout_regbind);
		mRegBind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mFacebook.setOnClickListener(this);
		mEmail.setOnClickListener(this);
		mFastLogin.setOnClickListener(this);
		mGoogle.setOnClickListener(this);
		mLINE.setOnClickListener(this);
		mRegBind.setOnClickListener(this);

		return inflate;
	}

	@Override
	public void onClick(View v) {
		// Branches match on view id and the first match wins, so each of the six views needs its
		// own id in gm_login_normal_view.
		if (v.getId() == mFacebook.getId()) {
			GmHttpManager.logClickEvent("click","NORMAL_LOGIN_FACEBOOK_LOGIN_BUTTON");
			SDKLog.d(TAG, "mFacebook...");
			facebookLogin();
		} else if (v.getId() == mEmail.getId()) {//跳转到客服
			GmHttpManager.logClickEvent("click","NORMAL_LOGIN_CS_BUTTON");
			goKefu();
		} else if (v.getId() == mFastLogin.getId()) {
			GmHttpManager.logClickEvent("click","NORMAL_LOGIN_VISITOR_LOGIN_BUTTON");
			// Visitor login goes through the inherited redirectFragment, whereas the mRegBind
			// branch below uses redirectFragmentCantGoBack and logs no click event.
			redirectFragment(FastLoginFragment.getFragmentByName(baseActivity, FastLoginFragment.class));
		} else if (v.getId() == mGoogle.getId()) {
			GmHttpManager.logClickEvent("click","NORMAL_LOGIN_GOOGLE_LOGIN_BUTTON");
			googleLogin();
		} else if (v.getId() == mLINE.getId()) {
			GmHttpManager.logClickEvent("click","NORMAL_LOGIN_FINE_LOGIN_BUTTON");
			lineLogin();
		} else if (v.getId() == mRegBind.getId()) {
			redirectFragmentCantGoBack(GMLoginFragment.getFragmentByName(baseActivity, GMLoginFragment.class));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so returning to this screen records the "whole" event again
		// each time.
		GmHttpManager.logClickEvent("whole","NORMAL_LOGIN_WHOLE");
	}
}
