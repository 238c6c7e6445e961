/*
 * Hosts the authentication flow on a transparent window: it passes the AuthRequest from the
 * launching intent to an AuthFlowController and, when the controller asks, shows a dialog listing
 * Directory Servers as radio buttons with their logos. The dialog reports back through a
 * DsSelectionCallback with either the chosen DirectoryServerItem or a cancel. dialogShowing and
 * selectedDsIdentifier are shared by the dialog listeners, onSaveInstanceState and onCreate, so an
 * open dialog and its current pick survive recreation. If no auth callback is registered, the
 * transaction is closed instead.
 */
package com.brirara.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

import org.garmeza.threeds.core.DirectoryServer;

/**
 * Runs the authentication flow and lets the user choose a Directory Server when several are available.
 */
public class AuthActivity extends BaseThreeDsActivity {

    public static final String TAG = "AuthActivity";
    public AuthFlowController controller;
    public AlertDialog dialog;
    /**
     * True from just before the dialog is shown until OK with a selection, Cancel or a back-press
     * cancel; onSaveInstanceState and onDestroy read it.
     */
    public boolean dialogShowing = false;
    public AuthRequest authData;
    /**
     * Identifier of the currently checked server, kept so the same radio button can be re-checked
     * when the dialog is rebuilt after recreation; cleared once a choice is confirmed.
     */
    public String selectedDsIdentifier;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        authData = (AuthRequest)getIntent().getExtras().get("authData");

        AuthCallbackHolder authCallbackHolder = (AuthCallbackHolder)UsdkThreeDS2ServiceImpl.getAuthCallback();

        // Without a callback there is nobody to report to, so the transaction is closed; on a
        // fresh launch the saved transaction ID is simply null.
        if (authCallbackHolder.callback == null) {
            String threeDSTransId = savedInstanceState != null ? savedInstanceState.getString("threeDsTransIdKey") : null;
            closeTransaction(threeDSTransId);
            return;
        }
        controller = new AuthFlowController(this, UsdkThreeDS2ServiceImpl.getInstance());
        controller.setAuthRequest(authData);

        try {
            // A restore only re-processes the saved supported-versions response, and only if one
            // was saved, which happens while the selection dialog was up; otherwise a recreated
            // activity does nothing more here.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("supportedVersionByDsResponseKey")) {
                    // restore the DS selection state
                    this.selectedDsIdentifier = savedInstanceState.getString("selectedDsIdentifierIdKey");

                    controller.processSupportedVersionsResponse(savedInstanceState.getString("supportedVersionByDsResponseKey"), authCallbackHolder);
                }
            } else {
                controller.start(authCallbackHolder);
            }
        } catch (Exception e) {
            // Any exception from starting or restoring goes to the controller together with the
            // callback holder instead of propagating out of onCreate.
            controller.handleError(e, authCallbackHolder);
        }
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            controller.cleanUp();
        }
        // The dialog is dismissed with the activity, since a dialog still attached to a destroyed
        // activity leaks its window.
        if (dialogShowing) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (controller.getThreeDsTransId() != null) {
            outState.putString("threeDsTransIdKey", controller.getThreeDsTransId());
        }
        // The response and the pick are saved only while the dialog is open, which is what makes
        // onCreate take the restore path.
        if (controller.getSupportedVersionsResponse() != null && dialogShowing) {
            outState.putString("supportedVersionByDsResponseKey", controller.getSupportedVersionsResponse());
            outState.putString("selectedDsIdentifierIdKey", selectedDsIdentifier);
        }

    }

    public void showDsSelectionDialog(final Activity activity, List<DirectoryServerItem> directoryServerItems,
        final AuthFlowController.DsSelectionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogContent = inflater.inflate(R.layout.dialog_select_ds, null);

        builder.setView(dialogContent);

        final RadioGroup group = (RadioGroup)dialogContent.findViewById(R.id.ds_radio_group);
        // Buttons get ids 1, 2, 3 and so on so the group can report the checked one; the tag
        // carries the DirectoryServerItem back to the listeners.
        int id = 1;
        for (DirectoryServerItem dsItem : directoryServerItems) {
            RadioButton radioButton = new RadioButton(activity);
            DirectoryServer server = UsdkThreeDS2ServiceImpl.getInstance().directoryServers.get(dsItem.getDsIdentifier());
            radioButton.setText(server.getProviderName());

            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.ds_dialog_item_text_size));

            radioButton.setId(id++);
            radioButton.setTag(dsItem);
            // Re-checks the server picked before a recreation, as restored in onCreate.
            if (dsItem.getDsIdentifier().equals(selectedDsIdentifier)) {
                radioButton.setChecked(true);
            }

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean b) {
                    // Unchecking the previous button fires this listener too, so only the newly
                    // checked button updates the selection.
                    if (b) {
                        AuthActivity.this.selectedDsIdentifier = ((DirectoryServerItem)cb.getTag()).getDsIdentifier();
                    }
                }
            });

            // resolve bitmap
            Bitmap bitmap = null;
            // A bitmap supplied on the server wins over a resource id; a resource id of 0 means
            // none, and drawables that are neither bitmaps nor vectors leave the button without a
            // logo.
            if (server.getDsLogo() != null) {
                bitmap = server.getDsLogo();
            } else if (server.getDsLogoResourceId() != 0) {
                Drawable drawable;
                drawable = AppCompatResources.getDrawable(this, server.getDsLogoResourceId());

                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
                    int w, h;

                    // An intrinsic size of -1 means the vector has none, so the configured logo
                    // dimension is used before rasterizing into an ARGB_8888 bitmap that fills the
                    // canvas.
                    if (drawable.getIntrinsicWidth() != -1 && drawable.getIntrinsicHeight() != -1) {
                        w = drawable.getIntrinsicWidth();
                        h = drawable.getIntrinsicHeight();
                    } else {
                        w = activity.getResources().getDimensionPixelSize(R.dimen.ds_logo_width);
                        h = activity.getResources().getDimensionPixelSize(R.dimen.ds_logo_width);
                    }

                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }

            if (bitmap != null) {
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();

                // scale the logo to the configured width, keeping its aspect ratio
                int scaledHeight = ImageUtils.getScaledHeight(bitmapHeight, bitmapWidth,
                    activity.getResources().getDimensionPixelSize(R.dimen.ds_logo_width));

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    activity.getResources().getDimensionPixelSize(R.dimen.ds_logo_width), scaledHeight, true);

                BitmapDrawable newDrawable = new BitmapDrawable(activity.getResources(), scaledBitmap);

                radioButton.setCompoundDrawablesWithIntrinsicBounds(newDrawable, null, null, null);
                // Puts 25 pixels between the logo on the left and the provider name.
                radioButton.setCompoundDrawablePadding(25);
            }

            group.addView(radioButton);
        }

        // The listener is null here; the real OK handler is attached in onShow so that clicking OK
        // without a selection does not dismiss the dialog.
        builder.setPositiveButton(activity.getString(android.R.string.ok), null);

        builder.setNegativeButton(activity.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogShowing = false;
                callback.onCancelled();
            }
        });

        dialog = builder.create();
        // Outside taps are ignored, but a back press still cancels and reaches the cancel listener
        // below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog d = (AlertDialog)dialog;

                Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getCheckedRadioButtonId returns -1 when nothing is checked, so the
                        // lookup yields null and a toast asks for a choice while the dialog stays
                        // open.
                        RadioButton selectedRadioButton = (RadioButton)group.findViewById(group.getCheckedRadioButtonId());

                        if (selectedRadioButton == null) {
                            Toast.makeText(activity,
                                activity.getString(R.string.toast_ds_not_selected_msg), Toast.LENGTH_LONG).show();
                        } else {
                            DirectoryServerItem directoryServerItem = (DirectoryServerItem)selectedRadioButton.getTag();
                            // State is reset before notifying the callback, so any later dialog
                            // starts with nothing checked.
                            AuthActivity.this.dialogShowing = false;
                            AuthActivity.this.selectedDsIdentifier = null;
                            callback.onDsSelected(directoryServerItem);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AuthActivity.this.dialogShowing = false;
                callback.onCancelled();
            }
        });

        // Set before show so that a state save straight afterwards already sees the dialog as
        // open.
        this.dialogShowing = true;

        dialog.show();
    }

}
