// Stand-in for the MyCard payment SDK's entry (tw.com.mycard.paymentsdk.MyCardSDK) in this
// project, not MyCard's code and no MyCard: nobody is charged. StartPayActivityForResult
// starts the stand-in payment screen (PSDKActivity) for a result with request code
// Config.Payment_RequestCode; the result Intent carries Config.PaySDK_Result, a JSON object
// with returnCode, returnMsg, payResult, ... as MyCard's does. The payment is cancelled by
// the user unless a test has called MyCardSDK.setPaid(true).
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardSDK {

    private static volatile boolean paid;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: true makes the next payments paid; false (the default) cancelled by the user. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    static boolean isPaid() {
        return paid;
    }

    public void StartPayActivityForResult(boolean isSandBox, String authCode) {
        Intent intent = new Intent(activity, PSDKActivity.class);
        intent.putExtra(Config.PaySDK_AuthCode, authCode);
        intent.putExtra(Config.PaySDK_SandBoxMode, isSandBox);
        activity.startActivityForResult(intent, Config.Payment_RequestCode);
    }
}
