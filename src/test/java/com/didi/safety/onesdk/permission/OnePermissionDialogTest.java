/*
 * Shows a OnePermissionDialog through a FragmentActivity's fragment manager and then recreates the
 * activity. It checks that no fragment, the dialog included, is restored in the new instance.
 */
package com.didi.safety.onesdk.permission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnePermissionDialogTest {

    @Test
    public void aShownDialogGoesAwayWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new OnePermissionDialog.Builder()
                .setTitle("Camera permission")
                .setContent("Allow the camera in settings")
                .setPositiveButton("Settings", () -> { })
                .setNegativeButton("Cancel", () -> { })
                .create().show(controller.get().getSupportFragmentManager(), "");
        // Idling the main looper lets the fragment transaction commit, so the dialog is really
        // shown before recreation.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate moves the controller to a new activity instance, and that instance's fragment
        // manager is the one checked.
        FragmentActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recreated.getSupportFragmentManager().getFragments().isEmpty());
    }
}
