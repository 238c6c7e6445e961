/*
 * Declares a single method that receives a list of string-to-double maps as hit frames.
 */
package com.didi.rlab.uni_im_map.map;

import java.util.List;
import java.util.Map;

public interface IMXpannelService {

	void setHitFrames(List<Map<String, Double>> hitFrames);

}
