/*
 * Holds the result of resolving a page DSL as public mutable fields: tag, title id or string,
 * layout id, repository classes with keys, component entries, view-model entries, an event handler
 * and a data provider. CompEntry and ViewModelEntry are immutable-by-convention pairs built
 * through their constructors and collected into the components and viewModels lists.
 */
package com.didi.soda.nova.skeleton.dsl;

import dsl.ComponentType;
import dsl.DataProvider;
import dsl.EventHandler;
import dsl.ViewModel;

import java.util.List;

/**
 * DSL文件解析结果<br/>
 */
public final class ResolveDslResult {

    /**
     * Prints tag, titles, layoutId, repos, components and viewModels; keys, eventHandler and
     * dataProvider do not appear in the output. The hashCode after "PageDslInfo@" tells instances
     * apart.
     */
    @Override
    public String toString() {
        return "PageDslInfo@" + this.hashCode() + "{"
                + "tag:" + tag
                + ",titleStrId:" + titleStrId
                + ",titleString:" + titleString
                + ",layoutId:" + layoutId
                + ",repos:" + repos
                + ",components:" + components
                + ",viewModels:" + viewModels
                + ",}";
    }

    public String tag;

    public int titleStrId;

    public String titleString;

    public int layoutId;

    public List<Class> repos;
    public String[] keys;


    public List<CompEntry> components;

    public List<ViewModelEntry> viewModels;




    public EventHandler eventHandler;
    public DataProvider dataProvider;

    /**
     * Ties a component class to the containerId it is placed in and a tag.
     */
    public static final class CompEntry {

        public Class<? extends ComponentType> clazz;

        //contain view id
        public int containerId;

        public String tag;

        /**
         * Stores the arguments exactly as given, with no null or range checks.
         */
        public CompEntry(Class<? extends ComponentType> clazz,
                         int containerId,
                         String tag){
            this.clazz = clazz;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    public static final class ViewModelEntry {

        public String variableId;
        public Class<? extends ViewModel> clazz;

        /**
         * Argument order is class first, then variableId, the reverse of the field declaration
         * order.
         */
        public ViewModelEntry(Class<? extends ViewModel> vmClass,
                              String variableId){
            clazz = vmClass;
            this.variableId = variableId;
        }
    }

}
