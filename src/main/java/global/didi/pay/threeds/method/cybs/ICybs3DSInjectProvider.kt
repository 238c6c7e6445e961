package global.didi.pay.threeds.method.cybs

/**
 * An activity that hosts pay flows hands out its CybsInjector, so a Cybersource 3DS step started
 * in the flow runs in it.
 */
interface ICybs3DSInjectProvider {
    fun getInjector(): CybsInjector
}
