/*
 * Native service that Flutter calls to log a request path.
 */
package com.didi.rlab.uni_customer_business.business.beacon;

public interface CustomerBeaconService {

  void logRequest(String path);

}
