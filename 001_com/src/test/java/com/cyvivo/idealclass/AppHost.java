package com.cyvivo.idealclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric as the app's host: runs the main looper while real time passes, launches the activities and services
 * that the app starts (its own classes), delivers activity results, and shows what is on screen.
 * Screens of the device or of other apps (camera scanner, system settings) are kept in {@link #external}: a test
 * answers them with {@link #answer}.
 */
public final class AppHost {
    public static final String SCREEN = "w1280dp-h800dp-xlarge-land-mdpi";
    private static final String[] OWN = {"com.cyvivo.", "com.peldetro.", "com.lee.", "com.luck.", "net.sourceforge.opencamera."};

    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public static final List<Intent> external = new ArrayList<>();
    /** Services that stand-ins play for the device (listed as running beside the host's own). */
    public static final List<String> deviceServices = new ArrayList<>();
    private static final Map<Activity, int[]> sRequests = new LinkedHashMap<>();   // child -> {requestCode}
    private static final Map<Activity, Activity> sParents = new LinkedHashMap<>();

    private AppHost() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Activity start(Intent intent) {
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        step();
        return top();
    }

    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Lets the app run for the given real time, in steps. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        step();
        return done.getAsBoolean();
    }

    /** Answers a screen outside the app (as the device would) and hands its result to the activity that asked. */
    public static void answer(Intent asked, int resultCode, Intent data) {
        external.remove(asked);
        Object[] ask = pending.remove(asked);
        if (ask == null) {
            throw new IllegalStateException("nobody asked for " + asked);
        }
        shadowOf((Activity) ask[0]).callOnActivityResult((Integer) ask[1], resultCode, data);
        step();
    }

    /** The last screen outside the app that the app opened, or null. */
    public static Intent lastExternal() {
        return external.isEmpty() ? null : external.get(external.size() - 1);
    }

    private static final Map<Intent, Object[]> pending = new LinkedHashMap<>();

    public static synchronized void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            launch(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // stops first: a restart (stopService, then startService) leaves the service running
        while ((i = shadowOf(app()).getNextStoppedService()) != null) {
            ComponentName c = i.getComponent();
            ServiceController<? extends Service> s = c == null ? null : services.remove(c.getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            startService(i);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        // the device's ActivityManager lists the services that run
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        List<String> names = new ArrayList<>(services.keySet());
        names.addAll(deviceServices);
        for (String name : names) {
            ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
            r.service = new ComponentName(app(), name);
            running.add(r);
        }
        shadowOf((ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
        for (int k = activities.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = activities.get(k);
            Activity a = c.get();
            if (a.isFinishing() || a.isDestroyed()) {
                activities.remove(k);
                if (!a.isDestroyed()) {
                    c.pause().stop().destroy();
                }
                Activity parent = sParents.remove(a);
                int[] code = sRequests.remove(a);
                if (parent != null && code != null && !parent.isDestroyed()) {
                    ShadowActivity sa = shadowOf(a);
                    shadowOf(parent).callOnActivityResult(code[0], sa.getResultCode(), sa.getResultIntent());
                }
            }
        }
        // ... and the app's task: the first activity at its base, the last on top
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!activities.isEmpty()) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            t.baseActivity = activities.get(0).get().getComponentName();
            t.topActivity = top().getComponentName();
            tasks.add(t);
        }
        shadowOf((ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String resolve(Intent i) {
        if (i.getComponent() != null) {
            return i.getComponent().getClassName();
        }
        ResolveInfo r = app().getPackageManager().resolveActivity(i, 0);
        return r == null || r.activityInfo == null ? null : r.activityInfo.name;
    }

    private static boolean own(String name) {
        if (name == null) {
            return false;
        }
        for (String p : OWN) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent i) {
        Activity parent = top();
        int[] code = null;
        if (parent != null) {
            ShadowActivity.IntentForResult r = shadowOf(parent).peekNextStartedActivityForResult();
            if (r != null && r.intent.filterEquals(i)) {
                shadowOf(parent).getNextStartedActivityForResult();
                code = new int[]{r.requestCode};
            }
        }
        String name = resolve(i);
        if (!own(name)) {
            external.add(i);
            if (code != null) {
                pending.put(i, new Object[]{parent, code[0]});
            }
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i);
            activities.add(c);
            if (parent != null && code != null) {
                sParents.put(c.get(), parent);
                sRequests.put(c.get(), code);
            }
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent i) {
        String name = i.getComponent() == null ? null : i.getComponent().getClassName();
        if (!own(name)) {
            external.add(i);
            return;
        }
        try {
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                services.put(name, c);
            }
            c.withIntent(i).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root views of all windows (activities, dialogs, popups, overlays), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            views.removeIf(v -> v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow());
            // bottom first: the activities, then their dialogs and popups, then overlays
            views.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the window that holds view lies above the first window that holds a view of the id below. */
    public static boolean above(View view, int below) {
        List<View> windows = windows();
        for (int k = 0; k < windows.size(); k++) {
            if (windows.get(k).findViewById(below) != null) {
                return windows.indexOf(view.getRootView()) > k;
            }
        }
        return false;
    }

    /** The texts and ids of what the screen shows, window by window. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("activity: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        for (Intent e : external) {
            sb.append("outside the app: ").append(e).append('\n');
        }
        for (View root : windows()) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
            sb.append("== window ").append(p == null ? "" : p.getTitle()).append('\n');
            describe(root, 1, sb);
        }
        return sb.toString();
    }

    private static void describe(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        String url = url(v);
        if (url != null) {
            line.append(" url=").append(url);
        }
        if (line.length() > 0) {
            for (int k = 0; k < depth; k++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName()).append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                describe(g.getChildAt(k), depth + 1, sb);
            }
        }
    }

    private static String url(View v) {
        if (!v.getClass().getName().contains("WebView")) {
            return null;
        }
        try {
            Method m = v.getClass().getMethod("getUrl");
            Object u = m.invoke(v);
            return u == null ? null : u.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Draws all windows into one PNG (needs GraphicsMode NATIVE). */
    public static File shot(File png) throws Exception {
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            int x = p == null ? 0 : p.x;
            int y = p == null ? 0 : p.y;
            int g = p == null ? 0 : p.gravity;
            if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                x += (w - root.getWidth()) / 2;
            } else if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = w - root.getWidth() - x;
            }
            if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                y += (h - root.getHeight()) / 2;
            } else if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                y = h - root.getHeight() - y;
            }
            if (p != null && (p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                c.drawColor(Color.argb((int) (255 * p.dimAmount), 0, 0, 0));
            }
            c.save();
            c.translate(x, y);
            root.draw(c);
            c.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Closes everything the host started (between tests). */
    public static void reset() {
        for (int k = activities.size() - 1; k >= 0; k--) {
            try {
                activities.get(k).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        for (ServiceController<? extends Service> s : services.values()) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        activities.clear();
        services.clear();
        try {
            // each test is a new process: the view-model factory must not keep the previous Application
            Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        external.clear();
        deviceServices.clear();
        pending.clear();
        sRequests.clear();
        sParents.clear();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * What a device has before the app starts (Robolectric calls this before it creates the application, each test):
     * a screen-brightness setting, and a process id whose /proc entry exists (this JVM's own).
     */
    public static final class Device implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            Settings.System.putString(null, Settings.System.SCREEN_BRIGHTNESS, "128");
            try {
                ShadowProcess.setPid(Integer.parseInt(new File("/proc/self").getCanonicalFile().getName()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The device's window manager: a window of application type needs an activity's window token, so one whose
     * context is not an activity's (a dialog of a service) is refused, as on a device.
     */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class Windows extends ShadowWindowManagerImpl {
        @RealObject
        private WindowManagerImpl mReal;

        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            int type = ((WindowManager.LayoutParams) params).type;
            if (type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && ReflectionHelpers.getField(mReal, "mParentWindow") == null) {
                throw new WindowManager.BadTokenException("Unable to add window -- token null is not valid; is your activity running?");
            }
            super.addView(view, params);
        }
    }
}
