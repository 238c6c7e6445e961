/*
 * Stand-in (didihttpdns): signs an HTTP-DNS request's parameters.
 */
package didihttpdns.security;

import java.util.Map;

public interface SigGenerator {

    String genSig(Map<String, String> params);
}
