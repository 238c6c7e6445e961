/*
 * Instantiates Page subclasses by reflection. createPage prefers a declared constructor taking
 * exactly one Bundle and passes args to it. Otherwise it uses the declared no-arg constructor and
 * hands args over afterwards through setArgs. createPageByName resolves the class from its name
 * first, and newInstance merges an optional extra Bundle into args before delegating. Any
 * reflective failure is rethrown as a RuntimeException naming the class.
 */
package com.didi.app.nova.skeleton.internal.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.app.nova.skeleton.Page;
import com.didi.app.nova.skeleton.conductor.internal.ClassUtils;

import java.lang.reflect.Constructor;

public class PageFactory
{
    /**
     * Returns the <code>Constructor</code> with a <code>single Bundle</code> argument.
     * @param constructors all constructors
     * @return {@link Constructor}
     */
    public static Constructor findBundleConstructor(@NonNull Constructor[] constructors)
    {
        for (Constructor constructor : constructors)
        {
            // The parameter type must be exactly Bundle; a constructor taking a Bundle subclass or
            // a supertype does not match.
            if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0] == Bundle.class)
            {
                return constructor;
            }
        }

        return null;
    }

    @Nullable
    public static Constructor findNoArgConstructor(@NonNull Constructor[] constructors)
    {
        for (Constructor ctor : constructors)
        {
            Class<?>[] parameters = ctor.getParameterTypes();
            if (parameters.length == 0)
            {
                // Made accessible so that private or package-private no-arg constructors can still
                // be invoked.
                ctor.setAccessible(true);
                return ctor;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Page> T createPage(Class<T> clazz, Bundle args)
    {
        T page;

        Constructor[] constructors = clazz.getDeclaredConstructors();
        Constructor bundleConstructor = findBundleConstructor(constructors);
        try
        {
            if (bundleConstructor != null)
            {
                bundleConstructor.setAccessible(true);
                page = (T) bundleConstructor.newInstance(args);
            }
            else
            {
                //  if has not constructor for arguments, instantiate without args then setup args using Page.setArgs()
                Constructor noArgConstructor = findNoArgConstructor(constructors);
                page = (T) noArgConstructor.newInstance();
                page.setArgs(args);
            }
        }
        catch (Exception e)
        {
            // The original exception is kept as the cause, so an exception thrown inside the
            // constructor stays reachable through the InvocationTargetException chain.
            throw new RuntimeException("An exception occurred while creating a new instance of " + clazz.getName() + ". " + e.getMessage(), e);
        }

        return page;
    }

    public static Page createPageByName(String fullClassName, Bundle args)
    {
        Class<? extends Page> clazz = ClassUtils.classForName(fullClassName, false);
        return createPage(clazz, args);
    }

    public static <T extends Page> T newInstance(Class<T> clazz, Bundle args)
    {
        return newInstance(clazz, args, null);
    }

    public static <T extends Page> T newInstance(Class<T> clazz, Bundle args, @Nullable Bundle data)
    {
        if (data != null)
        {
            // Entries from data overwrite same-key entries in args, and a fresh Bundle is created
            // when args was null. When data is null, args passes through unchanged, even if it is
            // null.
            if (args == null)
            {
                args = new Bundle();
            }

            args.putAll(data);
        }

        return createPage(clazz, args);
    }
}
