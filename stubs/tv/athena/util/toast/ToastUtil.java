package tv.athena.util.toast;

/** Stand-in for the host framework's toast helper: shows a real android.widget.Toast. */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.mobile.util.log.MLog;

/**
 * Toasts use the context the host gives to setContext. Called off the main thread, the toast is
 * posted to it.
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    private static volatile Context appContext;

    /** Sets the context toasts are made with (its application context is kept). */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Shows a short toast with the text. */
    public static void showToast(String text) {
        Context context = appContext;
        if (context == null) {
            MLog.warn(TAG, "no context, toast not shown: %s", text);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
