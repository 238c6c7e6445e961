/*
 * Stand-in (didihttpdns): the interceptor that HTTP-DNS requests of a client pass.
 */
package didihttpdns.security;

import didihttp.DidiHttpClient;
import didihttp.Interceptor;

public interface InterceptorGetter {

    Interceptor get(DidiHttpClient client);
}
