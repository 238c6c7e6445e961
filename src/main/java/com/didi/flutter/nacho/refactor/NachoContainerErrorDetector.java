/*
 * Runs configurable health checks on a FlutterView and logs each problem through the Nacho outer
 * logger. detect reads a bit mask from the global V2 config and builds one log builder carrying
 * the page id and page identifier. It then runs the engine-attachment, surface-display and
 * text-input-plugin checks in that order, and a failed attachment check stops the rest. Each check
 * writes its own tag onto the shared builder before logging, and an exception inside a check is
 * logged under a prefixed tag instead of being thrown. The visibility check reports once, then
 * stays silent while its static flag remains set.
 */
package com.didi.flutter.nacho.refactor;

import android.view.View;

import com.didi.flutter.nacho.Nacho;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.RenderSurface;
import io.flutter.embedding.engine.systemchannels.TextInputChannel;
import io.flutter.plugin.editing.TextInputPlugin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class NachoContainerErrorDetector {

    /**
     * 记录是否已上报过FlutterView可见性异常
     */
    public static boolean visibilityErrorLogged;
    public static final String engineBindErrorTag = "Nacho重构V2:引擎绑定异常";
    /**
     * reportError joins this tag, an underscore and the tag of the failing check.
     */
    public static final String detectFeatureErrorTag = "Nacho重构V2:检测功能异常";
    public static final String flutterViewVisibilityErrorTag = "Nacho重构V2:FlutterView可见性异常";
    public static final String textInputPluginErrorTag = "Nacho重构V2:键盘plugin连接异常";

    /**
     * 检测引擎是否依附
     */
    public static final int detectEngineAttachTag = 1 << 0;
    /**
     * 检测FlutterView是否可见
     */
    public static final int detectFlutterViewDisPlayTag = 1 << 4;

    /**
     * 检测plugin连接异常
     */
    public static final int detectTextInputPluginTag = 1 << 8;

    /**
     * Holds the tag, message and params read from a Builder at build time; params keeps the same
     * map reference the builder had.
     */
    public static class NachoContainerErrorLog {
        private String message;
        private Map<String, Object> params;
        private String tag;

        private NachoContainerErrorLog(Builder builder) {
            this.tag = builder.tag;
            this.message = builder.message;
            this.params = builder.params;
        }

        /**
         * One builder is shared by all checks in a detect call, so each check overwrites tag and
         * message, and a value set earlier stays until it is replaced.
         */
        public static class Builder {
            private String message;
            private Map<String, Object> params;

            private String tag;

            public Builder() {
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Builder params(Map<String, Object> params) {
                this.params = params;
                return this;
            }

            public Builder tag(String tag) {
                this.tag = tag;
                return this;
            }

            public NachoContainerErrorLog build() {
                return new NachoContainerErrorLog(this);
            }
        }

        /**
         * Logs at error level through the logger held by the Nacho singleton.
         */
        public void log() {
            Nacho.getInstance().outerLogger().e(this.tag, this.message, this.params);
        }

    }


    /**
     * 判断Engine是否绑定到FlutterView
     *
     * @return true表示引擎已绑定到FlutterView
     */
    public static boolean checkEngineAttached(FlutterView flutterView, String engineId, NachoContainerErrorLog.Builder builder) {
        // The tag is set before the try so that reportError can prefix it if the check throws.
        builder.tag(engineBindErrorTag);
        try {
            // Fails when the view has no engine, or when its engine is not the same object Nacho
            // returns for engineId.
            if (!flutterView.isAttachedToFlutterEngine() || flutterView.getAttachedFlutterEngine() != Nacho.getInstance().getEngine(engineId)) {
                builder.message("The engine is not attached to the view").build().log();
                return false;
            }
            return true;
        } catch (Exception e) {
            reportError(e, builder);
            return false;
        }
    }

    /**
     * 检测FlutterView可见性
     */
    public static void checkFlutterViewVisibility(FlutterView flutterView, RenderSurface renderSurface, NachoContainerErrorLog.Builder builder) {
        builder.tag(flutterViewVisibilityErrorTag);
        try {
            // Returns early if a report was already made or if the surface's renderer is currently
            // showing Flutter UI.
            if (visibilityErrorLogged || (renderSurface.getAttachedRenderer() != null && renderSurface.getAttachedRenderer().isDisplayingFlutterUi())) {
                return;
            }
            // Past the check above, every branch sets a message, so the call logs one entry naming
            // the most specific cause found.
            if (renderSurface.getAttachedRenderer() == null) {
                builder.message("The flutter view renderSurface is not Attached FlutterRenderer");
            } else {
                if (renderSurface instanceof FlutterSurfaceView) {
                    FlutterSurfaceView flutterSurfaceView = (FlutterSurfaceView) renderSurface;
                    if(flutterSurfaceView.getVisibility() != View.VISIBLE){
                        builder.message("The flutter view FlutterSurfaceView is invisible");
                    }else{
                        builder.message("The flutter view isFlutterUiDisplayed is false");
                    }
                } else {
                    builder.message("The flutter view isFlutterUiDisplayed is false");
                }

            }

            // The flag is set before logging, so later calls return early even if logging throws.
            visibilityErrorLogged = true;
            if(builder.message != null) {
                builder.build().log();
            }

        } catch (Exception e) {
            // If the exception comes before the flag is set, the flag stays false and the next
            // call checks again.
            reportError(e,builder);

        }
    }

    /**
     * Reads the channel's private textInputMethodHandler field through reflection, then reads the
     * handler's this$0 field, which holds the TextInputPlugin; returns null when no handler is
     * set, and throws NoSuchFieldException if either field is absent.
     */
    public static TextInputPlugin getTextInputPluginFromChannel(TextInputChannel textInputChannel) throws NoSuchFieldException, IllegalAccessException {
        Field textInputMethodHandlerField = TextInputChannel.class.getDeclaredField("textInputMethodHandler");
        textInputMethodHandlerField.setAccessible(true);
        TextInputChannel.TextInputMethodHandler textInputMethodHandler = (TextInputChannel.TextInputMethodHandler) textInputMethodHandlerField.get(textInputChannel);

        if (textInputMethodHandler == null) {
            return null;
        }

        Field textInputPluginField = textInputMethodHandler.getClass().getDeclaredField("this$0");
        textInputPluginField.setAccessible(true);

        return (TextInputPlugin) textInputPluginField.get(textInputMethodHandler);
    }

    /**
     * Reads FlutterView's private textInputPlugin field through reflection; throws
     * NoSuchFieldException if the field is absent.
     */
    public static TextInputPlugin getTextInputPluginFromView(FlutterView flutterView) throws NoSuchFieldException, IllegalAccessException {
        Field textInputPluginField = FlutterView.class.getDeclaredField("textInputPlugin");
        textInputPluginField.setAccessible(true);
        return (TextInputPlugin) textInputPluginField.get(flutterView);
    }

    /*
     * 检测
     * */
    public static void detect(FlutterView flutterView, String engineId, RenderSurface renderSurface, String pageId, String pageIdentifier) {
        try {
            long start = System.currentTimeMillis();
            // With no config set, all checks are skipped.
            if (Nacho.getInstance().mNachoContainerV2Config == null) {
                return;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("pageId", pageId);
            params.put("pageIdentifier", pageIdentifier);

            NachoContainerErrorLog.Builder builder = new NachoContainerErrorLog.Builder().params(params);

            // The flags combine as a bit mask: e.g. 273 (0x111) enables all three checks, and 16
            // enables only the visibility check.
            int detectFeature = Nacho.getInstance().mNachoContainerV2Config.detectConfig;

            boolean isAttachedToEngine = false;

            // With this flag off, the later checks run without confirming an engine;
            // detectTextInputPlugin then sees a null engine and logs the resulting exception
            // through reportError.
            if (isFlagSet(detectEngineAttachTag, detectFeature)) {
                isAttachedToEngine = checkEngineAttached(flutterView, engineId, builder);

                //不符合绑定到引擎上，一定是绑定到引擎上才可以检测
                if (!isAttachedToEngine) {
                    return;
                }
            }

            if (isFlagSet(detectFlutterViewDisPlayTag, detectFeature)) {
                checkFlutterViewVisibility(flutterView, renderSurface, builder);
            }

            if (isFlagSet(detectTextInputPluginTag, detectFeature)) {
                detectTextInputPlugin(flutterView, builder);
            }

            // The elapsed time covers only the checks that ran and goes to the debug logger.
            long end = System.currentTimeMillis();

            Nacho.logger().debug("NachoContainerErrorDetector 时(ms): " + (end - start));

        } catch (Exception e) {
            // Only exceptions raised outside the checks' own handlers, e.g. from Nacho or the
            // builder, reach here, and they are only printed.
            e.printStackTrace();

        }
    }

    /**
     * Compares the plugin the view holds with the plugin behind the engine channel's handler, by
     * reference. If one is null and the other is not, both the not-found entry and the mismatch
     * entry are logged; if both are null, only not-found is logged. Returns false only when an
     * exception was reported.
     */
    public static boolean detectTextInputPlugin(FlutterView flutterView, NachoContainerErrorLog.Builder builder) {
        builder.tag(textInputPluginErrorTag);
        try {
            TextInputPlugin viewTextInputPlugin = getTextInputPluginFromView(flutterView);
            TextInputPlugin channelTextInputPlugin = getTextInputPluginFromChannel(flutterView.getAttachedFlutterEngine().getTextInputChannel());

            if (viewTextInputPlugin == null || channelTextInputPlugin == null) {
                builder.message("textInputPlugin not found in FlutterView or TextInputChannel").build().log();
            }
            if (channelTextInputPlugin != viewTextInputPlugin) {
                builder.message("Mismatch between TextInputPlugin instances").build().log();
            }


            return true;

        } catch (Exception e) {
            reportError(e, builder);
            return false;
        }

    }


    /**
     * The prefixed tag stays on the builder, e.g. a text-input failure is logged as
     * "Nacho重构V2:检测功能异常_Nacho重构V2:键盘plugin连接异常", with the exception's toString as its message.
     */
    public static void reportError(Exception e, NachoContainerErrorLog.Builder builder) {


        if (builder.tag != null) {
            builder.tag(detectFeatureErrorTag + "_" + builder.tag);
        }
        String errorMessage = e.toString();
        builder.message(errorMessage).build().log();

    }


    /**
     * True only when every bit of flag is present: flag 16 with mask 17 gives 16 == 16, true, and
     * with mask 1 gives 0, false.
     */
    public static boolean isFlagSet(int flag, int detectFeature) {
        return (detectFeature & flag) == flag;
    }
}
