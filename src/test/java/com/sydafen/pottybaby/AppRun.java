package com.sydafen.pottybaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydafen.pottybaby.utils.AlarmHelper;
import com.sydafen.pottybaby.utils.Analytics;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Database;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's activities under Robolectric as Android does, for the start and the tests.
 */
public class AppRun {

    /** The app's singletons outlive a Robolectric test; each test starts without them. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {Database.class, AlarmHelper.class, CurrentChildren.class}) {
            clear(type, "instance");
        }
        clear(Analytics.class, "googleAnalytics");
        CurrentChildren.currentChild = null;
        CurrentChildren.children = null;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and follows the activity it hands over to. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Starts the activity the intent names; one that finishes in onCreate is not started or resumed
     * (as on Android), and the activity it started is followed instead.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next == null ? activity : start(next);
            }
            controller.start().postCreate(null).resume().visible();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The texts of the visible text views under the view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() != 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
