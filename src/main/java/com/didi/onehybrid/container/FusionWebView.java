/*
 * Serves as both the web view and the hybrid container that its modules receive. The constructor
 * gives FusionEngine a context, injects the bridge and the performance object, and installs the
 * cache-serving WebViewClient and the title-forwarding chrome client. Each loadUrl records the URL
 * on the runtime info and starts API pre-requests before the page loads. dispatch resolves a
 * module class through FusionEngine, takes or builds this container's instance, turns the JSON
 * params into typed arguments and invokes the matching method. Replies go back through JsCallback,
 * which posts a script to the UI thread, and the destroyed flag set by onDestory turns dispatch,
 * module creation and pending replies into no-ops.
 */
package com.didi.onehybrid.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JavascriptBridge;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onehybrid.jsbridge.module.PerformanceModule;
import com.didi.onehybrid.log.FusionLog;
import com.didi.onehybrid.prerequest.ApiPreRequestManagerKt;
import com.didi.sdk.util.UiThreadHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that is its own hybrid container. Pages call native code through the injected
 * {@link JavascriptBridge}, {@code window.FusionJSBridge}:
 * <pre>FusionJSBridge.invoke(moduleName, methodName, paramsJson, callbackId)</pre>
 * moduleName is a name given to {@link FusionEngine#export}, methodName one of the names of a
 * {@link JsInterface} method of that module. The call runs on the main thread with the parsed
 * params (an empty object when absent; a JSON array gives one argument each, in order), each in the
 * type that the method declares, and a {@link CallbackFunction}; each onCallBack(args...)
 * runs {@code window.onFusionCallback(callbackId, args...)} in the page. An unknown module or
 * method is answered with {@code {"errno":-1,"errmsg":...}}. Each container keeps one instance
 * of every module class it has called.
 */
public class FusionWebView extends WebView implements HybridableContainer {

    public static final String BRIDGE_NAME = "FusionJSBridge";
    public static final String CALLBACK_FUNCTION = "onFusionCallback";
    /** Pages report their navigation timing with FusionPerformance.sendPerformance(url, json). */
    public static final String PERFORMANCE_NAME = "FusionPerformance";
    private static final String TAG = "FusionWebView";

    /**
     * Keyed by module class, not JS name, so two exported names for one class share one instance
     * in this container; it is emptied by onDestory.
     */
    private final Map<Class<?>, Object> exportModules = new HashMap<>();
    private final FusionRuntimeInfo fusionRuntimeInfo = new FusionRuntimeInfo();
    private final JavascriptBridge javascriptBridge = new JavascriptBridge(this);
    private UpdateUIHandler updateUIHandler;
    /**
     * Set only by onDestory and never cleared; dispatch, getExportModuleInstance and JsCallback
     * check it, the last both when the script is built and when it runs.
     */
    private boolean destroyed;

    public FusionWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives the engine an application context if it has none yet, which FusionEngine.getMMKV
        // needs before it can open storage.
        FusionEngine.attach(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge object becomes window.FusionJSBridge in the page, the name the class
        // comment's invoke calls use.
        addJavascriptInterface(javascriptBridge, BRIDGE_NAME);
        addJavascriptInterface(new PerformanceModule(fusionRuntimeInfo), PERFORMANCE_NAME);
        // Both clients get this container, which lets the WebViewClient reach the runtime info and
        // the chrome client reach the UI handler.
        setWebViewClient(new FusionWebViewClient(this));
        setWebChromeClient(new FusionWebChromeClient(this));
    }

    @Override
    public Activity getActivity() {
        // Walks down the ContextWrapper chain, so a themed wrapper around an activity still yields
        // that activity; it gives null when the chain ends without one, as for an application
        // context.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public FusionWebView getWebView() {
        return this;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return updateUIHandler;
    }

    public void setUpdateUIHandler(UpdateUIHandler handler) {
        updateUIHandler = handler;
    }

    public JavascriptBridge getJavascriptBridge() {
        return javascriptBridge;
    }

    public FusionRuntimeInfo getFusionRuntimeInfo() {
        return fusionRuntimeInfo;
    }

    @Override
    public void loadUrl(String url) {
        // The requested URL is stored before the pre-request starts and before the load begins, so
        // the runtime info holds it from the start.
        fusionRuntimeInfo.getRenderInfo().setReqUrl(url);
        preRequest(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        fusionRuntimeInfo.getRenderInfo().setReqUrl(url);
        preRequest(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /** Fires the page's API pre-requests (when the host's business agent turns them on) before it loads. */
    private void preRequest(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The pre-request manager is reached through the engine object, so it is shared across
            // containers rather than owned by this view.
            ApiPreRequestManagerKt.getApiPreRequestManager(FusionEngine.INSTANCE).doPreRequest(Uri.parse(url));
        }
    }

    /** This container's instance of a module class, created on first use; null if it cannot be built. */
    public Object getExportModuleInstance(Class<?> moduleClass) {
        Object module = exportModules.get(moduleClass);
        // Once destroyed, an uncached class is not built and null comes back.
        if (module == null && !destroyed) {
            module = newModule(moduleClass);
            // A failed build is not cached, so the next call for that class tries again.
            if (module != null) {
                exportModules.put(moduleClass, module);
            }
        }
        return module;
    }

    private Object newModule(Class<?> moduleClass) {
        for (Constructor<?> constructor : moduleClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            // Accepts a one-parameter public constructor whose type this view can be passed as,
            // such as HybridableContainer, WebView or FusionWebView; the first match found is
            // used.
            if (types.length == 1 && types[0].isAssignableFrom(getClass())) {
                try {
                    return constructor.newInstance(this);
                } catch (ReflectiveOperationException e) {
                    FusionLog.log(TAG, "cannot create " + moduleClass.getName() + ": " + e);
                    return null;
                }
            }
        }
        FusionLog.log(TAG, moduleClass.getName() + " has no constructor taking the container");
        return null;
    }

    /** Runs one call from the page (see the class comment); main thread. */
    public void dispatch(String moduleName, String methodName, String params, String callbackId) {
        if (destroyed) {
            return;
        }
        // The callback is made first, so that lookup and parse errors can also reply to the page
        // under its callbackId.
        CallbackFunction callback = new JsCallback(callbackId);
        Class<?> moduleClass = FusionEngine.getExportModule(moduleName);
        Object module = moduleClass == null ? null : getExportModuleInstance(moduleClass);
        Method method = module == null ? null : findMethod(module.getClass(), methodName);
        if (method == null) {
            callback.onCallBack(error("no bridge method " + moduleName + "." + methodName));
            return;
        }
        JSONArray values;
        try {
            // A null or empty string becomes an empty object. A top-level string, number or JSON
            // null parses but fails the cast to JSONObject, and that ClassCastException becomes
            // the params error.
            Object parsed = TextUtils.isEmpty(params) ? new JSONObject() : new JSONTokener(params).nextValue();
            // An array supplies one argument per element, while an object is wrapped as the lone
            // element: {"a":1} gives [{"a":1}].
            values = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray().put((JSONObject) parsed);
        } catch (JSONException | ClassCastException e) {
            callback.onCallBack(error("params are not a JSON object or array"));
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // next advances only for non-callback parameters, so for (String, CallbackFunction, int)
        // with ["x",3] the arguments are "x", the callback, 3; opt past the end yields null and
        // thus the default.
        for (int i = 0, next = 0; i < types.length; i++) {
            args[i] = types[i] == CallbackFunction.class ? callback : argument(types[i], values.opt(next++));
        }
        try {
            // An exception thrown by the method is only logged; the page gets no reply unless the
            // method called back before it failed.
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            FusionLog.log(TAG, moduleName + "." + methodName + " failed: " + e.getCause());
        } catch (IllegalAccessException e) {
            FusionLog.log(TAG, moduleName + "." + methodName + " not callable: " + e);
        }
    }

    /** One value of the page's params in the type the bridge method declares (null, or zero for a primitive number, when it has no such value). */
    private static Object argument(Class<?> type, Object value) {
        // JSON null maps to null; any other value gives its text, so 5 becomes "5" and an object
        // becomes its JSON text.
        if (type == String.class) {
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } else if (type == boolean.class) {
            // Only a JSON true counts; the string "true" or the number 1 gives false.
            return Boolean.TRUE.equals(value);
        } else if (type.isPrimitive()) {
            // A non-number gives 0, and narrowing truncates, so 2.9 for an int parameter becomes
            // 2.
            Number number = value instanceof Number ? (Number) value : Integer.valueOf(0);
            if (type == int.class) {
                return number.intValue();
            } else if (type == long.class) {
                return number.longValue();
            } else if (type == double.class) {
                return number.doubleValue();
            } else if (type == float.class) {
                return number.floatValue();
            } else if (type == short.class) {
                return number.shortValue();
            } else if (type == byte.class) {
                return number.byteValue();
            }
            // Reached only for char, the last primitive type; 65 becomes 'A'.
            return (char) number.intValue();
        } else if (type.isInstance(value)) {
            return value;
        }
        // A missing or mismatched value gives an empty JSONObject when the parameter type can hold
        // one (JSONObject or Object), otherwise null.
        return type.isAssignableFrom(JSONObject.class) ? new JSONObject() : null;
    }

    private static Method findMethod(Class<?> moduleClass, String name) {
        // getMethods covers public methods, inherited ones included; a method may list several JS
        // names and answers to each of them.
        for (Method method : moduleClass.getMethods()) {
            JsInterface jsInterface = method.getAnnotation(JsInterface.class);
            if (jsInterface == null) {
                continue;
            }
            for (String value : jsInterface.value()) {
                if (value.equals(name)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static JSONObject error(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", -1);
            json.put("errmsg", message);
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        return json;
    }

    /** The JS text of one callback argument. */
    static String toJs(Object arg) {
        if (arg == null) {
            return "null";
        }
        if (arg instanceof JSONObject || arg instanceof JSONArray || arg instanceof Number || arg instanceof Boolean) {
            return arg.toString();
        }
        if (arg instanceof Map) {
            return new JSONObject((Map<?, ?>) arg).toString();
        }
        if (arg instanceof Collection) {
            return new JSONArray((Collection<?>) arg).toString();
        }
        return JSONObject.quote(arg.toString());
    }

    public void onDestory() {
        // The flag is set first, so callbacks already posted and calls still arriving do nothing
        // once teardown has begun.
        destroyed = true;
        ApiPreRequestManagerKt.getApiPreRequestManager(FusionEngine.INSTANCE).dispose();
        exportModules.clear();
        updateUIHandler = null;
        removeJavascriptInterface(BRIDGE_NAME);
        removeJavascriptInterface(PERFORMANCE_NAME);
        stopLoading();
        destroy();
    }

    private final class JsCallback implements CallbackFunction {
        private final String callbackId;

        JsCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(Object... args) {
            // An empty callbackId means the page expects no reply.
            if (TextUtils.isEmpty(callbackId) || destroyed) {
                return;
            }
            // The guard keeps a page without onFusionCallback from raising an error. For id "7"
            // and an error reply it builds window.onFusionCallback &&
            // window.onFusionCallback("7",{"errno":-1,...});
            StringBuilder js = new StringBuilder("window.").append(CALLBACK_FUNCTION).append(" && window.")
                .append(CALLBACK_FUNCTION).append('(').append(JSONObject.quote(callbackId));
            if (args != null) {
                for (Object arg : args) {
                    js.append(',').append(toJs(arg));
                }
            }
            js.append(");");
            // evaluateJavascript must run on the UI thread, so modules may reply from any thread;
            // destroyed is checked again because teardown may happen before the post runs.
            UiThreadHandler.post(() -> {
                if (!destroyed) {
                    evaluateJavascript(js.toString(), null);
                }
            });
        }
    }
}
