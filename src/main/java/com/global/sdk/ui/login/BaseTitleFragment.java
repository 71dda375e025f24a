/*
 * Builds the shared frame for titled pages: a title bar with a back button, title text and a
 * right-hand icon or text, plus a content area. onCreateView inflates the frame and binds its
 * views before calling the abstract onCreateContentView. That order lets subclasses call
 * setTitleText while building their content. It also turns resume, pause and show/hide changes
 * into the onVisible and onHidden hooks.
 */
package com.global.sdk.ui.login;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.galrerix.tw.sdk.ui.BaseFragment;

/**
 * 页面Fragment基类
 */

public abstract class BaseTitleFragment extends BaseFragment {

    protected ImageView ivBack; //返回按钮
    private TextView tvTitle; // 标题
    private LinearLayout llContent; // 内容布局
    private ImageView ivRightIco;
    private TextView tvRightText;

    private View vTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gm_base_tile, null, false);
        llContent = v.findViewById(R.id.gm_base_tilte_ll_content);
        tvTitle = v.findViewById(R.id.gm_login_title);
        ivBack = v.findViewById(R.id.gm_login_back);
        ivRightIco = v.findViewById(R.id.gm_regBind_email);
        tvRightText = v.findViewById(R.id.gm_title_tv_right_text);


        vTitle = v.findViewById(R.id.gm_title);

        // The back arrow hands off to the activity's own back handling instead of popping a
        // fragment here.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 返回上一页
                getActivity().onBackPressed();
            }
        });
        // By default the right icon opens the help center; setIvRightIcoClickListener replaces
        // this listener.
        ivRightIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHelpCenter();
            }
        });
        // Runs after every title view is bound, so title setters called from onCreateContentView
        // find tvTitle set.
        llContent.addView(onCreateContentView(inflater, container, savedInstanceState), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The empty listener makes the content layout clickable, so taps on its blank area are
        // consumed here.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }
    /**
     * Starts from ic_head_user on API 21+ or null below it, then tries the app's own icon from
     * PackageManager. If that lookup throws, the earlier value is returned.
     */
    protected Drawable getApplicationDrawable() {
        Drawable dr;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dr= getActivity().getDrawable(R.drawable.ic_head_user);
        }else
            dr=null;
        PackageManager pm=this.getActivity().getPackageManager();
        try {
            dr = pm.getApplicationIcon(pm.getApplicationInfo(this.getActivity().getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dr;
    }
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setTitleText(String text){
        tvTitle.setText(text);
    }

    public void setTitleText(int resId){
        tvTitle.setText(resId);
    }

    public void setTitleRightIcoVisible(boolean b){
        if(b){
            ivRightIco.setVisibility(View.VISIBLE);
        }else{
            // GONE also frees the icon's layout space, unlike INVISIBLE.
            ivRightIco.setVisibility(View.GONE);
        }
    }

    public void setTitleRightIcoImage(int resid){
        ivRightIco.setImageResource(resid);
    }

    public void setIvRightIcoClickListener(View.OnClickListener listener){
        ivRightIco.setOnClickListener(listener);
    }

    public void goHelpCenter(){
        GMSDK.showQuestions();
    }

    /**
     * Only ever makes the text visible; nothing in this class hides it again.
     */
    public void setRightTextAndVisible(String s){
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(s);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause report visibility only for an added, shown fragment.
        // onHiddenChanged covers show and hide transactions, so each path calls one of the two
        // hooks.
        if(isAdded() && !isHidden())
            onVisible();
    }

    @Override
    public void onPause() {
        if (isVisible())
            onHidden();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            onVisible();
        }else {
            onHidden();
        }
    }
    protected void onHidden(){};
    protected void onVisible(){};


}
