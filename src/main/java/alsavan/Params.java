package alsavan;

/**
 * The detector's settings: its measurement and weighing parameters, whether it runs at all, and
 * the hook that registers its default-network callback.
 */
public class Params {
    final ObserverParams observer;
    final DetectParams detect;
    boolean open;
    NetworkCallbackRegisterN networkCallbackRegisterN;

    public Params(ObserverParams observer, DetectParams detect) {
        this.observer = observer;
        this.detect = detect;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setNetworkCallbackRegisterN(NetworkCallbackRegisterN networkCallbackRegisterN) {
        this.networkCallbackRegisterN = networkCallbackRegisterN;
    }
}
