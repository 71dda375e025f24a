// Stand-in for the MyCard payment SDK's constants (tw.com.mycard.paymentsdk.baseLib.Config)
// in this project, not MyCard's code: the names the SDK's callers use, values of its own.
package tw.com.mycard.paymentsdk.baseLib;

public final class Config {

    /** Request code of the payment screen (onActivityResult). */
    public static final int Payment_RequestCode = 9001;
    /** Extra of the result Intent: the payment result JSON. */
    public static final String PaySDK_Result = "PaySDK_Result";
    /** Extras of the payment screen's Intent. */
    public static final String PaySDK_AuthCode = "PaySDK_AuthCode";
    public static final String PaySDK_SandBoxMode = "PaySDK_SandBoxMode";

    private Config() {
    }
}
