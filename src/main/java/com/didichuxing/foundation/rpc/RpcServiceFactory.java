/*
 * Makes an RpcService interface callable: newRpcService returns a proxy that turns each call into
 * an HTTP request to host + @Path, by the method's annotations (@Get/@Post..., @QueryParameter,
 * @BodyParameter, @Serialization, @Deserialization, @Interception, @Timeout; interface-level ones
 * apply to every method), and sends it through the shared HttpRpcClient, whose interceptors are the
 * RpcInterceptor service providers. Callbacks get the deserialized body of a 2xx response, any other
 * status fails with an IOException; @TargetThread(MAIN) moves them to the main thread.
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.gson.GsonAdapter;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.Delete;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Head;
import com.didichuxing.foundation.net.rpc.http.annotation.Patch;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.net.rpc.http.annotation.Put;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

public class RpcServiceFactory {

    /**
     * Holds one instance per interceptor class for every service and method; it is a
     * ConcurrentHashMap because invocations run on many threads.
     */
    private static final Map<Class<?>, Object> INTERCEPTORS = new ConcurrentHashMap<>();
    /**
     * Created on the first getRpcClient call, under the class lock, and kept for the life of the
     * process.
     */
    private static HttpRpcClient sHttpClient;

    public RpcServiceFactory(Context context) {
    }

    /**
     * The client of the "http" and "https" schemes, null for any other.
     */
    public RpcClient<?, ?> getRpcClient(String scheme) {
        // Scheme matching ignores case, so "HTTPS" also gets the client.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        synchronized (RpcServiceFactory.class) {
            if (sHttpClient == null) {
                List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = new ArrayList<>();
                // Providers are loaded only when the client is first made, and the order they
                // arrive in is the order they run in.
                for (RpcInterceptor interceptor : ServiceLoader.load(RpcInterceptor.class)) {
                    interceptors.add(interceptor);
                }
                sHttpClient = HttpRpcClient.create(interceptors);
            }
            return sHttpClient;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends RpcService> T newRpcService(Class<T> service, String host) {
        // Both schemes return the same client, so asking for https also covers http hosts.
        HttpRpcClient client = (HttpRpcClient) getRpcClient("https");
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new ServiceHandler(service, host, client));
    }

    private static final class ServiceHandler implements InvocationHandler {

        private final Class<?> mService;
        private final String mHost;
        private final HttpRpcClient mClient;

        ServiceHandler(Class<?> service, String host, HttpRpcClient client) {
            mService = service;
            mHost = host;
            mClient = client;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return mService.getName() + "@" + mHost;
                }
            }
            // A proxy receives null args for a method without parameters.
            if (args == null) {
                args = new Object[0];
            }
            Type[] types = method.getGenericParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Map<String, String> query = new LinkedHashMap<>();
            Map<String, Object> fields = new LinkedHashMap<>();
            Object body = null;
            int callbackIndex = -1;
            ThreadType thread = ThreadType.WORKER;
            for (int i = 0; i < args.length; i++) {
                // A Callback or CallbackV2 parameter is recognised by its declared type; when
                // there are several, the last one is used.
                Class<?> raw = method.getParameterTypes()[i];
                if (RpcService.Callback.class.isAssignableFrom(raw) || RpcService.CallbackV2.class.isAssignableFrom(raw)) {
                    callbackIndex = i;
                }
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof TargetThread) {
                        // A @TargetThread on any parameter sets the callback thread; the last one
                        // found wins, and WORKER is the default.
                        thread = ((TargetThread) annotation).value();
                    } else if (annotation instanceof QueryParameter) {
                        String name = ((QueryParameter) annotation).value();
                        // An unnamed @QueryParameter on a Map spreads the map's entries into the
                        // query and skips null values. A named one adds a single pair unless the
                        // argument is null. An unnamed one on a non-Map argument adds nothing. A
                        // later pair with the same name replaces the earlier value.
                        if (name.isEmpty() && args[i] instanceof Map) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                                if (entry.getValue() != null) {
                                    query.put(String.valueOf(entry.getKey()), text(entry.getValue()));
                                }
                            }
                        } else if (!name.isEmpty() && args[i] != null) {
                            query.put(name, text(args[i]));
                        }
                    } else if (annotation instanceof BodyParameter) {
                        String name = ((BodyParameter) annotation).value();
                        // An unnamed @BodyParameter makes its argument the whole body. Named ones
                        // collect into fields, and null values are kept at this stage.
                        if (name.isEmpty()) {
                            body = args[i];
                        } else {
                            fields.put(name, args[i]);
                        }
                    }
                }
            }
            // A non-null whole-body argument takes priority, and the named fields are then
            // dropped.
            if (body == null && !fields.isEmpty()) {
                body = fields;
            }
            Type resultType = method.getGenericReturnType();
            // With a callback, the value type comes from the callback's type argument.
            // Callback<List<Item>> gives List<Item>, Callback<? extends Item> gives Item, and a
            // raw Callback gives Object.
            if (callbackIndex >= 0) {
                resultType = Object.class;
                Type callbackType = types[callbackIndex];
                if (callbackType instanceof ParameterizedType) {
                    resultType = ((ParameterizedType) callbackType).getActualTypeArguments()[0];
                    if (resultType instanceof WildcardType) {
                        resultType = ((WildcardType) resultType).getUpperBounds()[0];
                    }
                }
            }

            HttpMethod httpMethod = HttpMethod.GET;
            String contentType = null;
            // The first annotation found in the order Post, Put, Patch, Delete, Head, Get decides
            // the method. GET and HEAD leave contentType null, so no body is built for them.
            if (method.isAnnotationPresent(Post.class)) {
                httpMethod = HttpMethod.POST;
                contentType = method.getAnnotation(Post.class).contentType();
            } else if (method.isAnnotationPresent(Put.class)) {
                httpMethod = HttpMethod.PUT;
                contentType = method.getAnnotation(Put.class).contentType();
            } else if (method.isAnnotationPresent(Patch.class)) {
                httpMethod = HttpMethod.PATCH;
                contentType = method.getAnnotation(Patch.class).contentType();
            } else if (method.isAnnotationPresent(Delete.class)) {
                httpMethod = HttpMethod.DELETE;
                contentType = method.getAnnotation(Delete.class).contentType();
            } else if (method.isAnnotationPresent(Head.class)) {
                httpMethod = HttpMethod.HEAD;
            } else if (!method.isAnnotationPresent(Get.class)) {
                // This exception is thrown straight to the caller, even for callback methods,
                // because it comes before the try below.
                throw new IllegalArgumentException(method + " names no HTTP method");
            }

            final HttpRpc rpc;
            final Deserializer<?> deserializer;
            try {
                // A host or @Path that HttpUrl cannot parse throws IllegalArgumentException, which
                // the catch turns into an IOException or a failure callback.
                HttpUrl.Builder url = HttpUrl.get(url(method)).newBuilder();
                for (Map.Entry<String, String> parameter : query.entrySet()) {
                    url.addQueryParameter(parameter.getKey(), parameter.getValue());
                }
                HttpBody entity = null;
                if (contentType != null) {
                    // The multipart serializer reads the boundary back from the parsed type, so a
                    // random UUID boundary is appended when the annotation gave none.
                    if (contentType.startsWith("multipart/") && !contentType.contains("boundary=")) {
                        contentType += "; boundary=" + UUID.randomUUID();
                    }
                    MimeType mimeType = MimeType.parse(contentType);
                    // A method with a body-carrying annotation but no body argument still sends an
                    // empty body of the stated type.
                    byte[] bytes = new byte[0];
                    if (body != null) {
                        Serializer<Object> serializer = serializer(method, mimeType);
                        bytes = Streams.readFullyNoClose(serializer.serialize(body));
                    }
                    entity = HttpBody.newInstance(mimeType, bytes);
                }
                deserializer = deserializer(method, resultType);
                rpc = client(method).newRpc(new HttpRpcRequest.Builder()
                        .setUrl(url.build().toString())
                        .setMethod(httpMethod, entity)
                        .setDeserializer(deserializer)
                        .build());
            } catch (IOException | IllegalArgumentException e) {
                // Setup failures are thrown when there is no callback. Otherwise they go to the
                // callback with a null request, since no request was built, and the method returns
                // null.
                if (callbackIndex < 0) {
                    throw e instanceof IOException ? e : new IOException(e);
                }
                deliverFailure(args[callbackIndex], null, e instanceof IOException ? (IOException) e : new IOException(e), thread);
                return null;
            }

            if (callbackIndex < 0) {
                // On the synchronous path, a non-2xx status or a deserializer error reaches the
                // caller as an IOException from the proxy call.
                return content(rpc.execute());
            }
            final Object callback = args[callbackIndex];
            final ThreadType target = thread;
            rpc.enqueue(new HttpRpc.Callback() {
                @Override
                public void onSuccess(HttpRpcResponse response) {
                    Object content;
                    try {
                        content = content(response);
                    } catch (IOException e) {
                        // A response that arrived but was not 2xx, or could not be deserialized,
                        // fails with the request that was sent.
                        deliverFailure(callback, response.getRequest(), e, target);
                        return;
                    }
                    deliverSuccess(callback, response.getRequest(), content, target);
                }

                @Override
                public void onFailure(HttpRpcRequest request, IOException e) {
                    deliverFailure(callback, request, e, target);
                }
            });
            // The Rpc is returned only when the declared return type accepts it, so a method
            // returning HttpRpc or Rpc can cancel the call; void and other types get null.
            return method.getReturnType().isInstance(rpc) ? rpc : null;
        }

        private String url(Method method) {
            Path path = method.getAnnotation(Path.class);
            if (mHost == null) {
                throw new IllegalArgumentException("no host for " + mService.getName());
            }
            if (path == null || path.value().isEmpty()) {
                return mHost;
            }
            return mHost.replaceAll("/+$", "") + "/" + path.value().replaceAll("^/+", "");
        }

        private HttpRpcClient client(Method method) throws IOException {
            // A method-level @Timeout replaces the interface-level one completely; their fields
            // are not merged.
            Timeout timeout = method.isAnnotationPresent(Timeout.class)
                    ? method.getAnnotation(Timeout.class) : mService.getAnnotation(Timeout.class);
            List<Class<? extends RpcInterceptor>> interceptors = new ArrayList<>();
            // Interface interceptors are added before method ones, and both run after the shared
            // client's providers.
            for (Interception interception : new Interception[]{mService.getAnnotation(Interception.class),
                    method.getAnnotation(Interception.class)}) {
                if (interception != null) {
                    for (Class<? extends RpcInterceptor> clazz : interception.value()) {
                        interceptors.add(clazz);
                    }
                }
            }
            // With neither annotation the shared client is used as it is; otherwise a new client
            // is derived for each invocation.
            if (timeout == null && interceptors.isEmpty()) {
                return mClient;
            }
            HttpRpcClient.Builder builder = mClient.newBuilder();
            // Only positive values override, so 0 keeps the shared client's timeout.
            if (timeout != null && timeout.connectTimeout() > 0) {
                builder.setConnectTimeout(timeout.connectTimeout());
            }
            if (timeout != null && timeout.readTimeout() > 0) {
                builder.setReadTimeout(timeout.readTimeout());
            }
            if (timeout != null && timeout.writeTimeout() > 0) {
                builder.setWriteTimeout(timeout.writeTimeout());
            }
            for (Class<? extends RpcInterceptor> clazz : interceptors) {
                builder.addInterceptor(interceptor(clazz));
            }
            return builder.build();
        }

        @SuppressWarnings("unchecked")
        private Serializer<Object> serializer(Method method, MimeType contentType) throws IOException {
            Serialization serialization = method.isAnnotationPresent(Serialization.class)
                    ? method.getAnnotation(Serialization.class) : mService.getAnnotation(Serialization.class);
            // Without @Serialization, a "json" subtype selects Gson; any other type, multipart
            // included, gets FormSerializer unless annotated.
            Class<? extends Serializer> clazz = serialization != null ? serialization.value()
                    : "json".equals(contentType.getSubtype()) ? GsonSerializer.class : FormSerializer.class;
            try {
                // Serializers with a MimeType constructor, such as MultipartSerializer, receive
                // the content type. Others fall back to the no-argument constructor, even a
                // private one.
                return (Serializer<Object>) clazz.getConstructor(MimeType.class).newInstance(contentType);
            } catch (NoSuchMethodException e) {
                return (Serializer<Object>) create(clazz);
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create " + clazz.getName(), e);
            }
        }

        private Deserializer<?> deserializer(Method method, Type type) throws IOException {
            Deserialization deserialization = method.isAnnotationPresent(Deserialization.class)
                    ? method.getAnnotation(Deserialization.class) : mService.getAnnotation(Deserialization.class);
            Class<? extends Deserializer> clazz = deserialization != null ? deserialization.value()
                    : type == String.class ? StringDeserializer.class : GsonDeserializer.class;
            try {
                // A constructor taking a Type is tried first, then the no-argument one.
                return clazz.getConstructor(Type.class).newInstance(type);
            } catch (NoSuchMethodException e) {
                return (Deserializer<?>) create(clazz);
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create " + clazz.getName(), e);
            }
        }
    }

    private static Object create(Class<?> clazz) throws IOException {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            // setAccessible lets private and package-private constructors be used.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot create " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor(Class<?> clazz) throws IOException {
        // Each class is instantiated on first use, and later invocations reuse that instance.
        Object interceptor = INTERCEPTORS.get(clazz);
        if (interceptor == null) {
            interceptor = create(clazz);
            INTERCEPTORS.put(clazz, interceptor);
        }
        return (RpcInterceptor<HttpRpcRequest, HttpRpcResponse>) interceptor;
    }

    /**
     * Query values: text as it is, JSON and other objects as their JSON.
     */
    private static String text(Object value) {
        // Strings, numbers, booleans, characters and org.json values use toString, so a JSONObject
        // gives its JSON text. Anything else, such as a List or a plain object, is serialized by
        // Gson, so List.of(1, 2) becomes [1,2].
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return new GsonAdapter().getGson().toJson(value);
    }

    private static Object content(HttpRpcResponse response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.getStatus() + " " + response.getReason() + ": "
                    + response.getRequest().getUrl());
        }
        return response.getContent();
    }

    @SuppressWarnings("unchecked")
    private static void deliverSuccess(final Object callback, final HttpRpcRequest request, final Object content,
                                       ThreadType thread) {
        // A null callback argument means the result is simply dropped.
        if (callback == null) {
            return;
        }
        Runnable delivery = () -> {
            // CallbackV2 is checked first, so an object implementing both interfaces gets only the
            // V2 call.
            if (callback instanceof RpcService.CallbackV2) {
                ((RpcService.CallbackV2<Object>) callback).onSuccess(new RpcResponseProxy<>(request, content));
            } else {
                ((RpcService.Callback<Object>) callback).onSuccess(content);
            }
        };
        run(delivery, thread);
    }

    private static void deliverFailure(final Object callback, final HttpRpcRequest request, final IOException e,
                                       ThreadType thread) {
        if (callback == null) {
            return;
        }
        Runnable delivery = () -> {
            if (callback instanceof RpcService.CallbackV2) {
                ((RpcService.CallbackV2<?>) callback).onFailure(request, e);
            } else {
                ((RpcService.Callback<?>) callback).onFailure(e);
            }
        };
        run(delivery, thread);
    }

    private static void run(Runnable delivery, ThreadType thread) {
        // MAIN posts to the main looper only when the current thread is not already on it, so a
        // caller on the main thread is called back synchronously. WORKER runs on the delivering
        // thread: the HttpRpc worker for enqueued results, and the invoking thread for setup
        // failures.
        if (thread == ThreadType.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(delivery);
        } else {
            delivery.run();
        }
    }
}
