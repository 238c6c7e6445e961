/*
 * A city row of a city list: the city's name and whether a divider shows under it.
 */
package citymodel;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;

public class CityItem implements RecyclerModel {

    public String name;
    public boolean showDivider;
}
