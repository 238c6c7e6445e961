/*
 * Stand-in for the maker's HTTP-DNS (didihttpdns, not in this tree): init keeps its parameters
 * (the toggle, the DNS server and the hosts it resolves); no lookup is made here, hosts resolve through the system.
 */
package didihttpdns;

import android.content.Context;

import didihttpdns.model.DnsParam;
import didihttpdns.security.InterceptorGetter;
import didihttpdns.security.SigGenerator;

public final class HttpDnsManager {

    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private volatile DnsParam mParam;

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsParam param, SigGenerator sigGenerator, InterceptorGetter interceptorGetter) {
        mParam = param;
    }

    public DnsParam getParam() {
        return mParam;
    }
}
