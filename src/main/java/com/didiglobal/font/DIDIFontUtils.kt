package com.didiglobal.font

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.font.iface.IFontConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads the DiDi Sans weights from the app's assets, once each, and puts them on text views.
 * A font that cannot be loaded leaves the platform default in place. The host's [IFontConfig]
 * (a service provider) may turn the font off for native views or for Flutter.
 */
class DIDIFontUtils {

    companion object {
        private val cache = ConcurrentHashMap<DiDiTypeface, Typeface>()
        private val config: IFontConfig? by lazy { ServiceLoader.load(IFontConfig::class.java).get() }

        @JvmStatic
        fun getDidiTypeface(context: Context?, typeface: DiDiTypeface): Typeface? {
            cache[typeface]?.let { return it }
            if (context == null) return null
            return try {
                Typeface.createFromAsset(context.applicationContext.assets, typeface.assetPath)
                    .also { cache[typeface] = it }
            } catch (e: RuntimeException) {
                null
            }
        }

        /** [fontType] is the spec number of a weight (see [DiDiTypeface.type]). */
        @JvmStatic
        fun getDidiTypeface(context: Context?, fontType: Int): Typeface? =
            getDidiTypeface(context, DiDiTypeface.fromType(fontType))

        @JvmStatic
        fun setTypeface(context: Context?, textView: TextView?, typeface: DiDiTypeface) {
            if (textView == null || config?.isSupport() == false) return
            getDidiTypeface(context ?: textView.context, typeface)?.let { textView.typeface = it }
        }

        /**
         * The font files themselves, for engines that draw their own text (Flutter): file name
         * without extension (e.g. "DiDiSans-Bold") to bytes. Files that cannot be read are left out.
         */
        @JvmStatic
        fun getFontByteArrayMap(context: Context?): Map<String, ByteArray> {
            val map = HashMap<String, ByteArray>()
            if (context == null || config?.isFlutterSupport() == false) return map
            for (typeface in DiDiTypeface.values()) {
                try {
                    context.assets.open(typeface.assetPath).use {
                        map[typeface.assetPath.substringAfterLast('/').substringBeforeLast('.')] = it.readBytes()
                    }
                } catch (e: java.io.IOException) {
                    // not packaged: nothing to hand over for this weight
                }
            }
            return map
        }
    }
}
