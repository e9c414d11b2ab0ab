package tv.athena.util.toast;

/** Stand-in for the host framework's toast helper: shows a real android.widget.Toast. */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.mobile.util.log.MLog;

/**
 * Toasts use the context given to setContext, or else the running application. Called off the
 * main thread, the toast is posted to it.
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    private static volatile Context appContext;

    /** Sets the context toasts are made with (its application context is kept). */
    public static void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** Shows a short toast with the text. */
    public static void showToast(String text) {
        Context context = context();
        if (context == null) {
            MLog.warn(TAG, "no context, toast not shown: %s", text);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    private static Context context() {
        Context context = appContext;
        if (context != null) {
            return context;
        }
        try {
            // The running application, through the platform's (hidden) ActivityThread.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
