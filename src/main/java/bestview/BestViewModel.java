/*
 * What a map best view must show: points and map elements to keep in sight, the padding (px) to
 * keep them out of, and the centre the view settled on (or, with a zoom level, the centre to
 * show at that zoom).
 */
package bestview;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;

import java.util.ArrayList;
import java.util.List;

public class BestViewModel {

    public Padding padding;

    public LatLng center;

    public float zoomLevel;

    public final List<LatLng> points = new ArrayList<>();

    public final List<IMapElement> elements = new ArrayList<>();
}
