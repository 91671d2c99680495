package com.sydafen.pottybaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydafen.pottybaby.utils.AlarmHelper;
import com.sydafen.pottybaby.utils.Analytics;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Database;
import com.sydafen.pottybaby.utils.Event;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's activities under Robolectric as Android does, for the start and the tests.
 */
public class AppRun {

    /** The app's singletons, and Crouton's queue, outlive a Robolectric test; each test starts without them. */
    public static void reset() throws Exception {
        Crouton.cancelAllCroutons();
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
    public static ActivityController<? extends Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Starts the activity the intent names; one that finishes in onCreate is not started or resumed
     * (as on Android), and the activity it started is followed instead.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next == null ? controller : start(next);
            }
            return controller.start().postCreate(null).resume().visible();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores a child the way the setup screen does, and gives it back with its id. */
    public static Child addChild(String name, int color) {
        Child child = new Child();
        child.setName(name);
        child.setColor(color);
        Database.getInstance(RuntimeEnvironment.getApplication()).addChild(child);
        ArrayList<Child> children = Database.getInstance(RuntimeEnvironment.getApplication()).getAllChildren();
        return children.get(children.size() - 1);
    }

    /** Stores an event of the child, minutesAgo minutes before now. */
    public static void addEvent(Child child, int type, int outcome, int minutesAgo) {
        Event event = new Event();
        event.setChildId(child.getId());
        event.setType(type);
        event.setOutcome(outcome);
        event.getDateTime().add(Calendar.MINUTE, -minutesAgo);
        Database.getInstance(RuntimeEnvironment.getApplication()).addEvent(event);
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
