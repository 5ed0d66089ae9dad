// Stand-in for the native engine (libgame, not in this repository): a Robolectric shadow of
// MCDNativeCallbacks that keeps every call the Java side makes into the engine, in order, and
// prints each on one line with its arguments.
package com.zalvedor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MCDNativeCallbacks.class)
public class ShadowMCDNativeCallbacks {
    /** One call into the engine. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object... args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args).replace('[', '(').replace(']', ')').replace("\n", " ");
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void reset() {
        calls.clear();
    }

    /** The names of the calls so far, in order. */
    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Call call : calls()) {
            names.add(call.name);
        }
        return names;
    }

    /** The jni_cmd_response answers so far whose "Response" is the given one, in order. */
    public static List<JSONObject> responses(String response) {
        List<JSONObject> found = new ArrayList<>();
        for (Call call : calls()) {
            if (call.name.equals("appHandleSystemEvent") && "jni_cmd_response".equals(call.args[1])) {
                try {
                    JSONObject json = new JSONObject((String) call.args[2]);
                    if (response.equals(json.optString("Response"))) {
                        found.add(json.put("cbId", call.args[0]));
                    }
                } catch (Exception e) {
                    throw new AssertionError("engine got bad JSON: " + call.args[2], e);
                }
            }
        }
        return found;
    }

    private static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("engine: " + call);
    }

    @Implementation
    protected static void appInit(int width, int height, Object appInfo) {
        record("appInit", width, height, appInfo);
    }

    @Implementation
    protected static void appFinal() {
        record("appFinal");
    }

    @Implementation
    protected static void appOnPause() {
        record("appOnPause");
    }

    @Implementation
    protected static void appOnResume() {
        record("appOnResume");
    }

    @Implementation
    protected static void appUpdate() {
        record("appUpdate");
    }

    @Implementation
    protected static void appSaveInstanceData() {
        record("appSaveInstanceData");
    }

    @Implementation
    protected static void appReceiveInput(int type, int id, float x, float y, float z, float timestamp) {
        record("appReceiveInput", type, id, x, y, z, timestamp);
    }

    @Implementation
    protected static void appHandleSystemEvent(int type, String info, String user, String extra) {
        record("appHandleSystemEvent", type, info, user, extra);
    }
}
