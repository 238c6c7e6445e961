/*
 * Contract for storing the image URIs to preload for each list position and reading them back by
 * position.
 */
package com.didi.app.nova.support.view.recyclerview.preload;

import android.view.View;

import com.didi.app.nova.skeleton.image.glide.FitUri;

import java.util.List;

public interface IPreloadImageHelper {

    void savePreloadData(int position, List<FitUri> models);

    void attachViewStateListener(View view, int position);

    List<FitUri> getPreloadData(int position);

}
