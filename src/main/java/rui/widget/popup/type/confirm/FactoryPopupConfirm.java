/*
 * Builds a confirm popup's content inside the given PopupView. An optional title, subtitle and
 * custom view are appended in that order, then a button container. A deferred step then evens out
 * the button heights.
 */
package rui.widget.popup.type.confirm;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import rui.widget.popup.PopupView;
import rui.widget.popup.base.IPopupFactory;
import rui.widget.popup.base.PopupViews;

public class FactoryPopupConfirm implements IPopupFactory<PopupConfirm> {

    @Override
    public void create(final PopupView popupView, PopupConfirm popupConfirm) {

        /* Pre */

        Context context = popupView.getContext();

        /* Create Views */

        // title
        if (!TextUtils.isEmpty(popupConfirm.title)) {
            popupView.addView(PopupViews.createTitle(context, popupConfirm.title));
        }

        // sub title
        if (!TextUtils.isEmpty(popupConfirm.subtitle)) {
            popupView.addView(PopupViews.createSubtitle(context, popupConfirm.subtitle));
        }

        // content custom
        if (popupConfirm.customView != null) {
            // Android lets a view have only one parent, so customView must not already be attached
            // elsewhere before it goes into this fresh container.
            ViewGroup customViewContainer = PopupViews.createContentContainer(context);
            customViewContainer.addView(popupConfirm.customView);
            popupView.addView(customViewContainer);
        }


        // button container
        final LinearLayout buttonContainer = PopupViews.createButtonContainer(context);
        PopupViews.fillButtonContainer(context, buttonContainer, popupConfirm.getButtons());
        popupView.addView(buttonContainer);

        /* Adjust */

        popupView.post(new Runnable() {
            @Override
            public void run() {
                PopupViews.fixButtonSameHeight(buttonContainer);
            }
        });
    }
}
