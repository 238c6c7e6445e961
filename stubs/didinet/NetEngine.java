/*
 * Stand-in for the maker's network engine (didinet, not in this tree): the settings the app gives
 * it (terminal tag, push, toggle and tracking adapters, statistics callbacks, the extra-parameter
 * getter) are kept; no request of this build goes through it.
 */
package didinet;

import didihttp.StatisticalCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetEngine {

    private static final NetEngine INSTANCE = new NetEngine();

    private final List<StatisticalCallback> mStatisticalCallbacks = new CopyOnWriteArrayList<>();
    private volatile String mTerminalTag;
    private volatile PushAPI mPushAPI;
    private volatile ApolloAPI mApolloAPI;
    private volatile OmegaAPI mOmegaAPI;
    private volatile ExternalParamGetter mParamGetter;

    private NetEngine() {
    }

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    public void setTerminalTag(String terminalTag) {
        mTerminalTag = terminalTag;
    }

    public String getTerminalTag() {
        return mTerminalTag;
    }

    public void setPushAPI(PushAPI pushAPI) {
        mPushAPI = pushAPI;
    }

    public void setApolloAPI(ApolloAPI apolloAPI) {
        mApolloAPI = apolloAPI;
    }

    public void setOmegaAPI(OmegaAPI omegaAPI) {
        mOmegaAPI = omegaAPI;
    }

    public void addStatisticalCallback(StatisticalCallback callback) {
        mStatisticalCallbacks.add(callback);
    }

    public void setParamGetter(ExternalParamGetter getter) {
        mParamGetter = getter;
    }

    /** The extra parameters as the app's getter gives them now; none without a getter. */
    public ExternalParam getExternalParam() {
        ExternalParamGetter getter = mParamGetter;
        return getter == null ? null : getter.onGetExternalParam();
    }

    public interface ExternalParamGetter {
        ExternalParam onGetExternalParam();
    }

    public static class ExternalParam {
        private int cityId;
        private int appState;
        private int flowTag;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getAppState() {
            return appState;
        }

        public void setAppState(int appState) {
            this.appState = appState;
        }

        public int getFlowTag() {
            return flowTag;
        }

        public void setFlowTag(int flowTag) {
            this.flowTag = flowTag;
        }
    }
}
