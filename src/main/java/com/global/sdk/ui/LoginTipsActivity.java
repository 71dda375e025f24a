/*
 * Opens a login tips screen. showLoginTips starts this activity with goback set to "1" and the
 * error code as type, and onCreate passes that type, defaulting to 0, to LoginTipsFragment through
 * its arguments.
 */
package com.global.sdk.ui;

import com.galrerix.tw.sdk.ui.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LoginTipsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentView();
    }

    private void initFragmentView() {
        int type = getIntent().getIntExtra("type", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        LoginTipsFragment loginTipsFragment = new LoginTipsFragment();
        loginTipsFragment.setArguments(bundle);
        initFragment(loginTipsFragment);
    }

    public static void showLoginTips(Context context, int errorCode) {
        Intent intent = new Intent(context, LoginTipsActivity.class);
        intent.putExtra("goback", "1");
        intent.putExtra("type", errorCode);
        context.startActivity(intent);
    }

}
