/*
 * Game-engine stand-in: the recorder behind the Robolectric shadows of the project's native methods.
 * The real engine (not part of this project) receives these calls through JNI; here each call is
 * printed as "engine <- Name(arg, ...)" and kept so that tests and the console can read it.
 */
package engine;

import com.brilano.zensdk.ZenSDKJNIBridge;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

public final class Engine {

    /** One native call: its method name and arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        public Object arg(int i) {
            return args[i];
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(format(args[i]));
            }
            return sb.append(')').toString();
        }
    }

    private static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<>());
    /** Games the engine was told were downloaded through cross-promotion. */
    static final Set<String> PROMOTED = Collections.synchronizedSet(new HashSet<>());

    private Engine() {
    }

    public static void record(String name, Object... args) {
        Call call = new Call(name, args == null ? new Object[0] : args);
        CALLS.add(call);
        System.out.println("engine <- " + call);
    }

    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    /** The calls of one native, in order. */
    public static List<Call> calls(String name) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls()) {
            if (call.name.equals(name)) result.add(call);
        }
        return result;
    }

    /** The last call of one native, or null. */
    public static Call last(String name) {
        List<Call> list = calls(name);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Calls a ZenSDKJNIBridge method as the engine does through JNI (public or private), then runs the main looper. */
    public static Object bridge(String name, Object... args) throws Exception {
        for (Method method : ZenSDKJNIBridge.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                ShadowLooper.idleMainLooper();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static void clear() {
        CALLS.clear();
        PROMOTED.clear();
    }

    public static String format(Object value) {
        if (value instanceof Object[]) return Arrays.deepToString((Object[]) value);
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof long[]) return Arrays.toString((long[]) value);
        if (value instanceof float[]) return Arrays.toString((float[]) value);
        if (value instanceof double[]) return Arrays.toString((double[]) value);
        if (value instanceof boolean[]) return Arrays.toString((boolean[]) value);
        if (value instanceof byte[]) return "byte[" + ((byte[]) value).length + "]";
        if (value != null && value.getClass().getName().startsWith("com.") && !hasOwnToString(value)) return fields(value);
        return String.valueOf(value);
    }

    private static boolean hasOwnToString(Object value) {
        try {
            return value.getClass().getMethod("toString").getDeclaringClass() != Object.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** One of the project's objects that has no toString of its own, as its fields. */
    private static String fields(Object value) {
        StringBuilder sb = new StringBuilder(value.getClass().getSimpleName()).append('{');
        String separator = "";
        for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                try {
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    // one level only: a nested object of the project is named, not opened
                    sb.append(separator).append(field.getName()).append('=').append(fieldValue != null
                            && fieldValue.getClass().getName().startsWith("com.") ? fieldValue.getClass().getSimpleName() : format(fieldValue));
                    separator = ", ";
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that cannot be read is left out
                }
            }
        }
        return sb.append('}').toString();
    }
}
