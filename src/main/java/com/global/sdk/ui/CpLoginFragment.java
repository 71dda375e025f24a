package com.global.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrerix.tw.sdk.ui.BaseFragment;
import com.galrerix.tw.sdk.ui.FastLoginFragment;
import com.global.sdk.ui.login.AccountLoginFragment;

/**
 * CP 指定登录方式：1 游客，2 Facebook，3 Google，4 账号，5 LINE，6 Twitter
 */
public class CpLoginFragment extends BaseFragment {

    public static CpLoginFragment newInstance(int type) {
        CpLoginFragment fragment = new CpLoginFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(baseActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (getArguments().getInt("type")) {
            case 1:
                redirectFragmentCantGoBack(getFragmentByName(baseActivity, FastLoginFragment.class));
                break;
            case 2:
                facebookLogin();
                break;
            case 3:
                googleLogin();
                break;
            case 5:
                lineLogin();
                break;
            case 6:
                twitterLogin();
                break;
            default:
                redirectFragmentCantGoBack(getFragmentByName(baseActivity, AccountLoginFragment.class));
                break;
        }
    }
}
