/*
 * A title row of a city list, above the cities it heads.
 */
package citymodel;

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel;

public class CityTitleItem implements RecyclerModel {

    public String title;
}
