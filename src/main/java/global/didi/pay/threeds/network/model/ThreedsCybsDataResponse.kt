package global.didi.pay.threeds.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The 3DS server's answer to a card check step: API_STATUS_SUCCESS / _PENDING / _FAIL and, on
 * failure, why.
 */
class ThreedsCybsDataResponse : Serializable {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("threeds_error")
    var threedsError: ThreedsError? = null
}
