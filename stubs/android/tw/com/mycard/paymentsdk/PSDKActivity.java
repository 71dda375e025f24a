// Stand-in for the MyCard payment SDK's payment screen (tw.com.mycard.paymentsdk.PSDKActivity)
// in this project, not MyCard's code: it takes no card and finishes at once.
// Paid (MyCardSDK.setPaid(true)): RESULT_OK, PaySDK_Result {"returnCode":"1","payResult":"3",
// "myCardTradeNO":..., "hash":...}. Unpaid: RESULT_CANCELED, returnCode "0" (user cancelled).
// No AuthCode: RESULT_OK, returnCode "-1".
// hash: SHA-256 hex of "<AuthCode>|<myCardTradeNO>|<payResult>" – the AuthCode the game's
// server issued for the trade is the key, so that server (the SDK server replacement's
// FacReturnURL) can tell a result of its own trade from a made-up one.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class PSDKActivity extends Activity {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra(Config.PaySDK_AuthCode);
        JSONObject result = new JSONObject();
        int resultCode;
        try {
            if (authCode == null || authCode.trim().isEmpty()) {
                result.put("returnCode", "-1").put("returnMsg", "AuthCode is missing").put("payResult", "0");
                resultCode = RESULT_OK;
            } else if (!MyCardSDK.isPaid()) {
                result.put("returnCode", "0").put("returnMsg", "User cancelled").put("payResult", "0");
                resultCode = RESULT_CANCELED;
            } else {
                String tradeNo = "MC" + String.format("%012d", Math.abs(RANDOM.nextLong()) % 1000000000000L);
                result.put("returnCode", "1").put("returnMsg", "Success").put("payResult", "3")
                        .put("facTradeSeq", "").put("paymentType", "INGAME").put("myCardTradeNO", tradeNo)
                        .put("myCardType", "1").put("promoCode", "")
                        .put("hash", sha256Hex(authCode.trim() + "|" + tradeNo + "|3"));
                resultCode = RESULT_OK;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(resultCode, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        finish();
    }

    private static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte x : d) {
                sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
