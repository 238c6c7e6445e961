/*
 * Stand-in (didihttpdns): the HTTP-DNS parameters.
 */
package didihttpdns.model;

import java.util.List;

public class DnsParam {
    public String apolloName;
    public String requestHttpDnsUrl;
    public List<String> hostNames;
}
