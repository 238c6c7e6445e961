package global.didi.pay.threeds.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A 3-D Secure failure: the code shown to the user (and quoted to customer service) and its
 * title and detail. The server sends its own; the SDK's own failures use the constants below.
 */
class ThreedsError(
    @SerializedName("err_code")
    val errCode: String? = null,
    @SerializedName("err_detail")
    val errDetail: String? = null,
    @SerializedName("err_title")
    val errTitle: String? = null
) : Serializable {

    override fun toString(): String = "ThreedsError(errCode=$errCode, errTitle=$errTitle, errDetail=$errDetail)"

    companion object {
        @JvmField
        val UNKNOWN_ERROR = ThreedsError("3DS1000", "unknown error")

        @JvmField
        val INIT_ERROR = ThreedsError("3DS1001", "3ds sdk init failed")

        @JvmField
        val SDK_ERROR = ThreedsError("3DS1002", "3ds sdk error")

        @JvmField
        val THREE_DS_USER_CANCEL = ThreedsError("3DS1003", "user cancelled")
    }
}
