package app.live;

import android.content.Context;

/**
 * The text to show for an SDK or request error.
 */
public class ErrorCodeMessages {

    /**
     * A short message of its own for the codes this app meets, else errMsg with the code.
     */
    public static String getErrorMessage(Context context, String errMsg, int errCode) {
        switch (errCode) {
            case 6023:
                return "登录状态已失效，请重新登录";
            case 8050:
                return "您的帐号已在其他设备登录";
            case 8051:
                return "登录凭证已过期，正在重新登录";
            default:
                return errMsg + "(" + errCode + ")";
        }
    }
}
