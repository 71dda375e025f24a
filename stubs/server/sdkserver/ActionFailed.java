package sdkserver;

/**
 * Thrown by a handler of the SDK server replacement to answer {"status": false, "errortext": message}.
 * The message is shown to the user by the app, so it should be readable (see Req.text).
 */
public final class ActionFailed extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ActionFailed(String errortext) {
        super(errortext, null, false, false);
    }
}
