package alsavan;

/**
 * How the detector weighs its round-trip samples: the time a failed ping counts as, how many
 * samples it keeps, the half-life (ms) after which a sample weighs half, the factor from a ping's
 * time to a request's, the estimate above which the network is weak, and the median mode (0: the
 * weighted mean).
 */
public class ObserverParams {
    int failedRequestRTT;
    int rttMaxCache;
    int rttHalfLife;
    double transRTTCoefficient;
    int httpRttThreshold;
    int rttEffectiveTimeMax;
    int httpRttEffectiveBodySize;
    int median;

    public void setFailedRequestRTT(int failedRequestRTT) {
        this.failedRequestRTT = failedRequestRTT;
    }

    public void setRttMaxCache(int rttMaxCache) {
        this.rttMaxCache = rttMaxCache;
    }

    public void setRttHalfLife(int rttHalfLife) {
        this.rttHalfLife = rttHalfLife;
    }

    public void setTransRTTCoefficient(double transRTTCoefficient) {
        this.transRTTCoefficient = transRTTCoefficient;
    }

    public void setHttpRttThreshold(int httpRttThreshold) {
        this.httpRttThreshold = httpRttThreshold;
    }

    public void setRttEffectiveTimeMax(int rttEffectiveTimeMax) {
        this.rttEffectiveTimeMax = rttEffectiveTimeMax;
    }

    public void setHttpRttEffectiveBodySize(int httpRttEffectiveBodySize) {
        this.httpRttEffectiveBodySize = httpRttEffectiveBodySize;
    }

    public void setMedian(int median) {
        this.median = median;
    }
}
