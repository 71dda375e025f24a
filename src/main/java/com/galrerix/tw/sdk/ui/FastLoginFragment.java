/*
 * Shows the guest-login confirmation screen: cancel goes back, and confirm shows loading and calls
 * doFastLogin, followed by doGetGameURL on success. A down_url in the reply is passed to
 * CallBackManager and posted as message 1, which opens OverSeaGameActivity. Any request failure or
 * parse error posts message 2, which dismisses loading and shows the login-failed toast. Each
 * resume logs a whole-page event, and each button click logs its own event.
 */
package com.galrerix.tw.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FastLoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = FastLoginFragment.class.getName();
    private TextView cancel_TV;
    private TextView confirm_TV;
    private TextView tips_TV;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null root, the attachToRoot flag has no effect; the view is returned for the
        // fragment to attach.
        View v = inflater.inflate(R.layout.fragment_fastlogin_view, null, true);
        cancel_TV = v.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = v.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = v.findViewById(R.id.gm_toast_test_info_tips);

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs on every resume, including when the host activity returns to the front; hide and
        // show through redirectFragment do not pass through onResume.
        GmHttpManager.logClickEvent("whole","VISITOR_LOGIN_WHOLE");
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);


    }

    @Override
    public void onClick(View v) {

        // Compares ids against the two views from this layout, so any other clicked view does
        // nothing.
        if(v.getId()==cancel_TV.getId()){
            GmHttpManager.logClickEvent("click","VISITOR_LOGIN_CANCEL_BUTTON");

            baseActivity.onBackPressed();
        }else if(v.getId()==confirm_TV.getId()){
            GmHttpManager.logClickEvent("click","VISITOR_LOGIN_VISITOR_VISIT_BUTTON");

            baseActivity.showLoading();
            // The body of the fast-login reply is not read here; success only triggers the
            // game-URL request.
            GmHttpManager.doFastLogin(getActivity(), new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    GmHttpManager.doGetGameURL(new HttpRequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Unlike doRecheckLogin in the base class, loading is dismissed only
                            // by the final message: 1 with the URL, or 2 on any error.
                            try {
                                JSONObject json = new JSONObject(response);
                                CallBackManager.makeCallBack(110, json.getString("down_url"));
                                mHandler.obtainMessage(1, json.getString("down_url")).sendToTarget();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.obtainMessage(2).sendToTarget();
                            }
                        }
                        @Override
                        public void onFail(String error) {
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            });
        }
    }



    /**
     * This private field hides BaseFragment's protected mHandler, so messages posted in this class
     * reach this handler, which adds error code 2.
     */
    private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        baseActivity.dismissLoading();
                        // String.valueOf would turn a null obj into the text "null". In this
                        // class, message 1 is only posted with the string that getString returned.
                        baseActivity.goToActivity(OverSeaGameActivity.class,String.valueOf(msg.obj) );
                        break;
                    case 2:
                        // error
                        baseActivity.dismissLoading();
                        // Uses GMSDK's activity rather than baseActivity for both the resources
                        // and the toast.
                        ToastHelper.toast(GMSDK.getActivity(),GMSDK.getActivity().getResources().getString(R.string.login_failed));
                        break;
                    default:
                        break;
                }
            }
        };


}
