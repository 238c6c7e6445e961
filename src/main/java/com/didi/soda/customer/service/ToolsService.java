/*
 * The app's IToolsService, registered at start: the font weights map onto the system sans-serif
 * family; the instance id is made once per install and kept in the app's preferences.
 */
package com.didi.soda.customer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.UUID;

public class ToolsService implements IToolsService {

    private static final String PREFS = "customer_tools";
    private static final String KEY_INSTANCE_ID = "instance_id";

    private final Context mContext;

    public ToolsService(Context context) {
        // The application context is held, not the caller's, so keeping this service does not keep
        // an activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public Typeface getTypeface(FontType type) {
        // The type must not be null, because a switch on a null enum throws. NORMAL has no case of
        // its own and falls to the plain default typeface. BOLD uses the default bold face. LIGHT,
        // MEDIUM and EXTRA_BOLD name variants of the sans-serif family.
        switch (type) {
            case LIGHT:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case MEDIUM:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case BOLD:
                return Typeface.DEFAULT_BOLD;
            case EXTRA_BOLD:
                return Typeface.create("sans-serif-black", Typeface.NORMAL);
            default:
                return Typeface.DEFAULT;
        }
    }

    @Override
    public void setTypeface(TextView view, FontType type) {
        // A null view is skipped, and both aliases below inherit this.
        if (view != null) {
            view.setTypeface(getTypeface(type));
        }
    }

    @Override
    public void setFontType(TextView view, FontType type) {
        setTypeface(view, type);
    }

    @Override
    public void setFont(TextView view, FontType type) {
        setTypeface(view, type);
    }

    /**
     * This is synchronized so that two threads calling at once on this instance cannot each make
     * and store a different id.
     */
    @Override
    public synchronized String getGoogleInstanceId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTANCE_ID, null);
        // On the first call nothing is stored yet, so a random UUID is made and saved. Later calls
        // read it back until the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTANCE_ID, id).apply();
        }
        return id;
    }
}
