/*
 * Game-engine stand-in: the console (the program's start, README). It launches net.brilano.SolitaireJS under
 * Robolectric, then reads lines from the file named as its argument (standard input: "-" or no argument) and
 * does what the engine and the player would:
 *   Class.method arg, arg, ...   calls that static method of ZenSDKJNIBridge, ZenSDK, ZNativeUtil or
 *                                JSZenSystemService (or of a fully qualified class); the arguments are read as
 *                                one JSON array; a JSON object makes a map; a JSON array makes an array or,
 *                                for a parameter of one of the project's classes, its constructor's arguments
 *   !intent URI                  the app is opened by a link (new intent, pause, resume)
 *   !result REQUEST RESULT {extras}   an activity started for a result answers ("data" in the extras: its URI)
 *   !back  !rotate  !pause  !resume  !destroy  !tap ID_NAME  !wait MS
 *   !allow                       the player allows the permissions the app asked for last
 *   !open TITLE  !dismiss TITLE  the player taps / swipes away the shown notification with that title
 *   !push JSON                   a Parse push arrives (broadcast com.parse.push.intent.RECEIVE, com.parse.Data)
 *   !choose PACKAGE              the player picks that app in the last chooser
 * A start of the running activity's class reaches it as a new intent, brought to the front (singleTask).
 * After each line it runs the main looper until idle and prints what a person would see ("host: ...").
 * The engine's side of each native call prints itself ("engine <- ...", see Engine).
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

public final class Console {

    static final String SCRIPT = "engine.script";
    private static final Map<String, String> BRIDGES = Map.of(
            "ZenSDKJNIBridge", "com.brilano.zensdk.ZenSDKJNIBridge",
            "ZenSDK", "com.brilano.zensdk.ZenSDK",
            "ZNativeUtil", "net.brilano.ZNativeUtil",
            "JSZenSystemService", "com.prirovik.libzensdkjs.JSZenSystemService");

    /** Outside the sandbox: runs ConsoleRun (which calls run) through JUnit. */
    public static void main(String[] args) {
        System.setProperty(SCRIPT, args.length > 0 && !args[0].isEmpty() ? args[0] : "-");
        Result result = new JUnitCore().run(ConsoleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("error: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;
    private boolean resumed;
    private int toastsSeen;
    private Intent lastChooser;
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());

    static void run(String script) throws Exception {
        boolean stdin = "-".equals(script);
        BufferedReader in = stdin ? new BufferedReader(new InputStreamReader(System.in))
                : Files.newBufferedReader(Paths.get(script));
        boolean echo = !stdin && Files.isRegularFile(Paths.get(script));
        Console console = new Console();
        try {
            console.start();
        } catch (Throwable t) {
            error(t);
        }
        console.settle();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            try {
                console.execute(line);
            } catch (Throwable t) {
                error(t);
            }
            console.settle();
        }
    }

    private void start() throws ClassNotFoundException {
        ShadowAlarmManager.setAutoSchedule(true);
        Class<? extends Activity> main = Class.forName("net.brilano.SolitaireJS").asSubclass(Activity.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, main);
        controller = Robolectric.buildActivity(main, launch);
        controller.setup();
        resumed = true;
        System.out.println("host: " + main.getSimpleName() + " started and resumed");
    }

    private Activity activity() {
        return controller.get();
    }

    private void execute(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        if (line.startsWith("!")) {
            command(parts[0].substring(1), rest);
            return;
        }
        int dot = parts[0].lastIndexOf('.');
        if (dot < 0) throw new IllegalArgumentException("not Class.method: " + parts[0]);
        String className = parts[0].substring(0, dot);
        Class<?> target = Class.forName(BRIDGES.getOrDefault(className, className));
        call(target, parts[0].substring(dot + 1), new JSONArray("[" + rest + "]"));
    }

    private void call(Class<?> target, String name, JSONArray args) throws Exception {
        Exception mismatch = null;
        for (Method method : target.getDeclaredMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.length()) continue;
            Object[] values = new Object[args.length()];
            try {
                Type[] types = method.getGenericParameterTypes();
                for (int i = 0; i < values.length; i++) values[i] = convert(types[i], args.get(i));
            } catch (RuntimeException e) {
                mismatch = e;
                continue;
            }
            method.setAccessible(true);
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) System.out.println("=> " + Engine.format(result));
            return;
        }
        if (mismatch != null) throw mismatch;
        throw new NoSuchMethodException(target.getSimpleName() + "." + name + " with " + args.length() + " arguments");
    }

    /** A JSON value as a value of the parameter type. */
    private Object convert(Type type, Object value) throws Exception {
        Class<?> raw = raw(type);
        if (value == null || value == JSONObject.NULL) {
            if (raw.isPrimitive()) throw new IllegalArgumentException("null for " + raw);
            return null;
        }
        if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
        if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
        if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
        if (raw == boolean.class || raw == Boolean.class) return (Boolean) value;
        if (raw == String.class) return value.toString();
        if (raw == Object.class) return value;
        if (raw.isArray()) {
            JSONArray items = (JSONArray) value;
            Type component = type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : raw.getComponentType();
            Object array = Array.newInstance(raw.getComponentType(), items.length());
            for (int i = 0; i < items.length(); i++) Array.set(array, i, convert(component, items.get(i)));
            return array;
        }
        if (Map.class.isAssignableFrom(raw)) {
            JSONObject object = (JSONObject) value;
            Type valueType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new HashMap<>();
            for (String key : iterable(object.keys())) map.put(key, convert(valueType, object.get(key)));
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray items = (JSONArray) value;
            for (Constructor<?> constructor : raw.getConstructors()) {
                if (constructor.getParameterCount() != items.length()) continue;
                Type[] types = constructor.getGenericParameterTypes();
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0; i < values.length; i++) values[i] = convert(types[i], items.get(i));
                } catch (RuntimeException e) {
                    continue;
                }
                return constructor.newInstance(values);
            }
        }
        if (raw.isInstance(value)) return value;
        throw new IllegalArgumentException("cannot make a " + raw.getSimpleName() + " of " + value);
    }

    private static Class<?> raw(Type type) {
        if (type instanceof ParameterizedType) return raw(((ParameterizedType) type).getRawType());
        if (type instanceof GenericArrayType) {
            return Array.newInstance(raw(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) return raw(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return raw(((TypeVariable<?>) type).getBounds()[0]);
        return (Class<?>) type;
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        return () -> iterator;
    }

    private void command(String name, String rest) throws Exception {
        Activity activity = activity();
        switch (name) {
            case "intent":
                bringToFront(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                break;
            case "result": {
                String[] parts = rest.split("\\s+", 3);
                Intent data = new Intent();
                if (parts.length > 2) {
                    JSONObject extras = new JSONObject(parts[2]);
                    for (String key : iterable(extras.keys())) {
                        Object value = extras.get(key);
                        if (key.equals("data")) data.setData(Uri.parse(value.toString()));
                        else if (value instanceof Boolean) data.putExtra(key, (Boolean) value);
                        else if (value instanceof Integer) data.putExtra(key, (Integer) value);
                        else if (value instanceof Long) data.putExtra(key, (Long) value);
                        else if (value instanceof Double) data.putExtra(key, (Double) value);
                        else data.putExtra(key, value.toString());
                    }
                }
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), data);
                break;
            }
            case "back":
                activity.onBackPressed();
                break;
            case "rotate": {
                boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                controller.configurationChange();
                System.out.println("host: rotated to " + (land ? "portrait" : "landscape"));
                break;
            }
            case "pause":
                if (resumed) controller.pause().stop();
                resumed = false;
                break;
            case "resume":
                if (!resumed) controller.restart().resume();
                resumed = true;
                break;
            case "destroy":
                if (resumed) controller.pause().stop();
                controller.destroy();
                resumed = false;
                break;
            case "tap":
                tap(rest);
                break;
            case "allow": {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null) throw new IllegalStateException("no permission was asked for");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // All PERMISSION_GRANTED (0).
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                System.out.println("host: allowed " + String.join(", ", request.requestedPermissions));
                break;
            }
            case "open":
            case "dismiss":
                notification(rest, name.equals("open"));
                break;
            case "push":
                app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                        .putExtra("com.parse.Data", rest));
                break;
            case "choose": {
                if (lastChooser == null) throw new IllegalStateException("no chooser was shown");
                IntentSender chosen = lastChooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
                lastChooser = null;
                chosen.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                        new ComponentName(rest, rest + ".Share")), null, null);
                break;
            }
            case "wait":
                for (long left = Long.parseLong(rest); left > 0; left -= 50) {
                    Thread.sleep(Math.min(50, left));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    settle();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command !" + name);
        }
    }

    /** An activity brought to the front with a new intent: pause, new intent, resume. */
    private void bringToFront(Intent intent) {
        if (resumed) controller.pause();
        controller.newIntent(intent);
        if (resumed) controller.resume();
        else controller.restart().resume();
        resumed = true;
    }

    /** Sends the content or delete intent of the shown notification with that title. */
    private void notification(String title, boolean open) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            if (!title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) continue;
            if (!open || (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(shown.getTag(), shown.getId());
            }
            PendingIntent sent = open ? notification.contentIntent : notification.deleteIntent;
            if (sent != null) sent.send();
            shadowOf(Looper.getMainLooper()).idle();
            // What it started: the running activity's class is brought to the front with the intent.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("host: started " + describe(started));
                ComponentName component = started.getComponent();
                if (component != null && component.getClassName().equals(activity().getClass().getName())) {
                    bringToFront(started);
                }
            }
            return;
        }
        throw new IllegalArgumentException("no notification " + title);
    }

    private void tap(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " in a window");
    }

    private List<View> windows() {
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews());
    }

    /** Runs the main looper until idle, then prints what the host shows that it did not show before. */
    private void settle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            error(t);
        }
        Map<Intent, Integer> requests = new IdentityHashMap<>();
        if (controller != null) {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity()).getNextStartedActivityForResult()) != null; ) {
                requests.put(started.intent, started.requestCode);
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            Integer request = requests.get(started);
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) lastChooser = started;
            System.out.println("host: started " + describe(started) + (request != null && request >= 0 ? " (request " + request + ")" : ""));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            System.out.println("host: toast " + text);
        }
        if (controller != null) seen.add(activity().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!seen.add(dialog)) continue;
            View decor = dialog.getWindow().getDecorView();
            seen.add(decor);
            ShadowAlertDialog alert = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog) : null;
            if (alert != null && alert.getMessage() != null) {
                StringBuilder buttons = new StringBuilder();
                for (int which = AlertDialog.BUTTON_POSITIVE; which >= AlertDialog.BUTTON_NEUTRAL; which--) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) tree(button, buttons);
                }
                System.out.println("host: dialog " + alert.getTitle() + " / " + alert.getMessage()
                        + (buttons.length() > 0 ? " [" + buttons + "]" : ""));
            } else {
                System.out.println("host: window " + tree(decor));
            }
        }
        for (View root : windows()) {
            if (seen.add(root)) System.out.println("host: window " + tree(root));
        }
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (!seen.add(notification)) continue;
            Bundle extras = notification.extras;
            System.out.println("host: notification " + extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(' ').append(intent.getData());
        if (intent.getType() != null) text.append(" type=").append(intent.getType());
        if (intent.getComponent() != null) text.append(" to ").append(intent.getComponent().getShortClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Bundle || value instanceof IntentSender) continue;
                text.append(' ').append(key.replace("android.intent.extra.", "")).append('=')
                        .append(value instanceof Intent ? "{" + describe((Intent) value) + "}" : Engine.format(value));
            }
        }
        return text.toString();
    }

    /** The visible views a person can tell apart: those with text, an id of the app, or no children. */
    private String tree(View view) {
        StringBuilder text = new StringBuilder();
        tree(view, text);
        return text.toString();
    }

    private void tree(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        int count = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
        CharSequence label = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean labelled = label != null && label.length() > 0;
        String id = null;
        boolean framework = false;
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
                framework = !app.getPackageName().equals(view.getResources().getResourcePackageName(view.getId()));
            } catch (RuntimeException e) {
                id = null;
            }
        }
        boolean shown = labelled || (id != null && !framework) || (count == 0 && !framework && view.getClass() != View.class);
        if (shown) {
            if (text.length() > 0 && text.charAt(text.length() - 1) != '[') text.append(", ");
            text.append(view.getClass().getSimpleName());
            if (id != null) text.append('#').append(id);
            if (labelled) text.append(" \"").append(label).append('"');
        }
        if (count == 0) return;
        if (shown) text.append(" [");
        for (int i = 0; i < count; i++) tree(((ViewGroup) view).getChildAt(i), text);
        if (shown) text.append(']');
    }

    private static void error(Throwable t) {
        while (t.getCause() != null && (t instanceof InvocationTargetException
                || t instanceof RuntimeException && String.valueOf(t.getCause()).equals(t.getMessage()))) {
            t = t.getCause();
        }
        StackTraceElement[] trace = t.getStackTrace();
        System.out.println("error: " + t + (trace.length > 0 ? " (at " + trace[0] + ")" : ""));
    }
}
