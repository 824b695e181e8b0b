// Stand-in for the EasyDialog library (not served by any registry): a tip bubble holding a layout on
// the given colour, placed under the view it is attached to.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class EasyDialog {
    public static final int GRAVITY_BOTTOM = 1;
    public static final int DIRECTION_X = 0;

    private final Context context;
    private int layoutResourceId;
    private int backgroundColor = 0xFFFFFFFF;
    private int outsideColor = 0x00000000;
    private View attachedView;
    private boolean touchOutsideDismiss = true;
    private boolean matchParent = true;
    private int marginLeft;
    private Dialog dialog;

    public EasyDialog(Context context) {
        this.context = context;
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
        return this;
    }

    /** Only a bubble under its view is made here, so GRAVITY_BOTTOM is the one gravity. */
    public EasyDialog setGravity(int gravity) {
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /** Nothing is animated here: the bubble shows and goes at once. */
    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * The right margin is ignored in this stub, so only the left one moves the bubble, whereas the
     * library applies both.
     */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outsideColor = color;
        return this;
    }

    public EasyDialog show() {
        dialog = new Dialog(context);
        View content = LayoutInflater.from(context).inflate(layoutResourceId, null);
        content.setBackgroundColor(backgroundColor);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        dialog.setCancelable(touchOutsideDismiss);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.x = marginLeft;
        if (attachedView != null) {
            int[] location = new int[2];
            attachedView.getLocationOnScreen(location);
            params.y = location[1] + attachedView.getHeight();
        }
        // Only the alpha of the outside colour is used here, as the window's dim amount, so its
        // hue never shows, unlike the library, which paints the area outside the bubble in that
        // colour.
        params.dimAmount = Color.alpha(outsideColor) / 255f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        return this;
    }
}
