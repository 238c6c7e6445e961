package com.didi.app.nova.support.view.recyclerview.binder;

/**
 * A row model of a NovaRecyclerAdapter; the ItemBinder whose bindDataType it is shows it.
 */
public interface RecyclerModel {
}
