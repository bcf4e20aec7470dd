/*
 * Sizes and places the top panel of the main screen by hand instead of leaving it to
 * RelativeLayout. The constructor scales every dimension by the screen width. onFinishInflate
 * finds the child views and sets their text sizes. onMeasure fixes the edit sizes, shrinks the
 * margins when the name view does not fit, and makes the action panel square. onLayout stacks the
 * edits up from the bottom, puts the panel above them and the name view beside it. In the layout
 * editor every step falls back to plain RelativeLayout behaviour.
 */
package com.drarilia.fakecallpro.incomingcallsimulator;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainViewTopPanelLayout extends RelativeLayout {
    /**
     * Copied from MainActivity.screenWidth in the constructor; used as the measured width and for
     * centring the edits.
     */
    public int screenWidth;
    public int bottomMargin;
    public int editWidth;
    public int editHeight;
    public int editTextSize;
    public int editSpacing;
    public int sideMargin;
    public int labelTextSize;
    public int nameTextSize;
    /**
     * Number edit first, name edit second, set in onFinishInflate; onMeasure and onLayout read it
     * and need it set first.
     */
    public EditText[] editTexts;
    public TextView nameView;
    public RelativeLayout actionPanel;

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // In edit mode the constructor also returned early, so the sizes are zero and no child is
        // looked up.
        if(isInEditMode()){
            return;
        }

        EditText et[] = {
            findViewById(R.id.number_edit),
            findViewById(R.id.name_edit),
        };
        this.editTexts = et;

        for(EditText e : et) {
            e.setTextSize( TypedValue.COMPLEX_UNIT_PX, this.editTextSize );
        }

        TextView label = findViewById(R.id.photo_label);
        label.setTextSize( TypedValue.COMPLEX_UNIT_PX, this.labelTextSize );
        MainViewAddPhotoView photoView = findViewById(R.id.add_photo_view);
        photoView.setTextView(label);

        this.actionPanel = findViewById(R.id.main_action_panel);

        this.nameView = findViewById(R.id.business_name);
        this.nameView.setTextSize( TypedValue.COMPLEX_UNIT_PX, this.nameTextSize );
    }

    /**
     * Works upward from the bottom: the edits first, then the action panel, then the name view,
     * with b always holding the next free bottom edge.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(isInEditMode()){
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        int h = this.getMeasuredHeight();
        // Centres the edits on the screen width; for example, a width of 1080 and an edit width of
        // 800 give x = 140.
        int x = (this.screenWidth - this.editWidth) >> 1;
        int b = h - this.bottomMargin;

        // Goes backwards so the name edit sits lowest. With h=600, bottomMargin 20, editHeight 80
        // and spacing 10, the name edit spans 500..580 and the number edit 410..490, and b ends at
        // 400.
        for(int i = this.editTexts.length-1; i >= 0; i--) {
            EditText et = this.editTexts[i];
            et.layout(x, b-this.editHeight, x+this.editWidth, b);
            b -= this.editHeight+this.editSpacing;
        }

        int aph = actionPanel.getMeasuredHeight();

        // The panel was measured square in onMeasure, so aph serves as both its width and its
        // height; it is centred on this view's width.
        x = (this.getWidth() - aph)>>1;
        this.actionPanel.layout(x, b-aph, x+aph, b);

        int cx = x+aph+this.sideMargin; // preferred left position of name view
        // Sets the name view's top so that its centre matches the panel's centre: (b - aph/2) -
        // nameHeight/2.
        b -= (aph + this.nameView.getMeasuredHeight()) >> 1;

        if(cx + this.nameView.getMeasuredWidth() >= this.getWidth()) {
            // Centres the name view in the gap right of the panel instead; with width 1000 and aph
            // 200, x is 400 and the centre lands at 800.
            cx = x/2 + (x+aph) - this.nameView.getMeasuredWidth()/2;
        }

        this.nameView.layout(
            cx,
            b,
            cx + this.nameView.getMeasuredWidth(),
            b + this.nameView.getMeasuredHeight()
        );
    }

    /**
     * Takes the height from the parent through super, then forces the sizes of the edits and the
     * action panel.
     */
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if(isInEditMode()){
            return;
        }

        for(int i = 0; i < this.editTexts.length; i++){
            editTexts[i].measure(
                    MeasureSpec.makeMeasureSpec(this.editWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.editHeight, MeasureSpec.EXACTLY)
            );
        }

        int h = this.getMeasuredHeight();

        // Height left for the panel after twice the bottom margin and one height plus one spacing
        // per edit; 600 - (40 + 160 + 20) = 380 with the sample values above.
        int negotiable = h - (
            ((this.bottomMargin*2) + this.editHeight*this.editTexts.length) + this.editSpacing*this.editTexts.length
        );

        // Taken before the margins shrink below, so that shrinking does not change the panel size
        // in this pass.
        int actionSize = negotiable;
        int nameHeight = nameView.getMeasuredHeight();

        if(nameHeight > 0) {
            int extra = nameHeight - negotiable;
            if (extra > 0 && (this.editSpacing > 0 || this.bottomMargin > 0)) {
                // With a name height of 400 against 380, extra is 20 and eachDp is 20/4 + 1 = 6.
                int eachDp = extra / (this.editTexts.length + 2) + 1;
                // spread the excess over the edits and both margins, +1 for the rounding

                int space = this.bottomMargin;
                space -= eachDp;
                if (space < 0) {
                    // Any part the margin cannot absorb is also taken from the spacing: a margin
                    // of 4 against 6 leaves a margin of 0 and a cut of 8 for the spacing.
                    eachDp -= space;
                    space = 0;
                }
                // The shrunk values are stored in the fields, so onLayout and later measure passes
                // start from them.
                this.bottomMargin = space;

                space = this.editSpacing;
                space -= eachDp;
                if(space < 0) {
                    space = 0;
                }
                this.editSpacing = space;
            }
        }

        this.actionPanel.measure(
                MeasureSpec.makeMeasureSpec(actionSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(actionSize, MeasureSpec.EXACTLY)
        );

        // The width comes from screenWidth, not from widthSpec.
        this.setMeasuredDimension(this.screenWidth, h);
    }

    public MainViewTopPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()){
            return;
        }

        final Resources r = context.getResources();

        this.screenWidth = MainActivity.screenWidth;

        // Every dimension below is its integer resource times this ratio, truncated; a ratio of
        // 1.5 turns 53 into 79.
        float factor = (float)this.screenWidth / r.getInteger(2131296417);

        this.bottomMargin = (int)(r.getInteger(R.integer.main_view_top_layout_bottom_margin)*factor);
        this.editWidth = (int)(r.getInteger(R.integer.main_view_top_layout_content_edit_width)*factor);
        this.editHeight = (int)(r.getInteger(R.integer.main_view_top_layout_content_edit_height)*factor);
        this.editSpacing = (int)(r.getInteger(R.integer.main_view_top_layout_edit_spacing)*factor);
        this.editTextSize = (int)(r.getInteger(R.integer.main_view_top_layout_content_text_size)*factor);
        this.labelTextSize = (int)(r.getInteger(R.integer.add_photo_label_default_text_size)*factor);
        this.nameTextSize = (int)(r.getInteger(R.integer.main_view_top_layout_name_text_size)*factor);
        this.sideMargin = (int)(r.getInteger(R.integer.main_view_top_layout_side_margin)*factor);
    }
}
