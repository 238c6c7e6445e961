package alsavan;

/**
 * What the detector measures: the host it resolves and pings, how many pings a round takes, the
 * wait for one ping and the time between rounds, all in milliseconds.
 */
public class DetectParams {
    String host;
    int rttRange;
    int rttCount;
    int rttTimeout;
    int interval;
    int dnsTimeout;
    int pingTimeout;

    public void setHost(String host) {
        this.host = host;
    }

    public void setRttRange(int rttRange) {
        this.rttRange = rttRange;
    }

    public void setRttCount(int rttCount) {
        this.rttCount = rttCount;
    }

    public void setRttTimeout(int rttTimeout) {
        this.rttTimeout = rttTimeout;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setDnsTimeout(int dnsTimeout) {
        this.dnsTimeout = dnsTimeout;
    }

    public void setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
    }
}
