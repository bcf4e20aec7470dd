/*
 * A GridView that builds and owns its PageAdapter: six page items with ids 0 to 5, icons decoded
 * at three quarters of the shorter screen side, and a background bitmap. The adapter also serves
 * as the item-click listener, and getPageId reads whatever pageId the adapter holds.
 */
package com.drarilia.fakecallpro.incomingcallsimulator.dialog.callpage;

import callpages.PageAdapter;
import callpages.PageItem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.GridView;

import core.ImageFiles;

public class CallPageGridView extends GridView {

    public PageAdapter adapter;

    /**
     * Returns 0, set in the constructor, until something sets adapter.pageId, as
     * CallPageDialog.onStart does.
     */
    public byte getPageId() {
        return adapter.pageId;
    }

    public CallPageGridView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Editor previews get an empty grid with no adapter.
        if (this.isInEditMode()) return;

        setSelector(new ColorDrawable(Color.TRANSPARENT));//-- отключение подсветки выделения в гриде

        PageAdapter adapter = new PageAdapter();
        adapter.pageId = 0;
        adapter.context = context;
        Resources resources = context.getResources();

        // icon size is three quarters of the shorter screen side
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        manager.getDefaultDisplay().getSize(size);
        int minSide = Math.min(size.x, size.y);
        // A 1080x1920 display gives 810; a reported size of 0 falls back to 1080, which also gives
        // 810.
        int iconSize = (int) ((minSide <= 0 ? 1080 : minSide) * 0.75f);

        // Each item's byte id equals its array index, and CallPageDialog.onStart compares these
        // ids with pageType.
        adapter.items = new PageItem[]{
                new PageItem(ImageFiles.decodeResource(resources, 2131165325, iconSize), resources.getString(2131624000), (byte) 0),
                new PageItem(ImageFiles.decodeResource(resources, 2131165326, iconSize), resources.getString(2131624001), (byte) 1),
                new PageItem(ImageFiles.decodeResource(resources, 2131165327, iconSize), resources.getString(2131624002), (byte) 2),
                new PageItem(ImageFiles.decodeResource(resources, 2131165328, iconSize), resources.getString(2131624003), (byte) 3),
                new PageItem(ImageFiles.decodeResource(resources, 2131165329, iconSize), resources.getString(2131624004), (byte) 4),
                new PageItem(ImageFiles.decodeResource(resources, 2131165330, iconSize), resources.getString(2131624005), (byte) 5)
        };
        adapter.backgroundBitmap = BitmapFactory.decodeResource(resources, 2131165355);

        this.adapter = adapter;
        setAdapter(this.adapter);
        // Passing the same adapter as the click listener lets it handle item taps itself.
        setOnItemClickListener(this.adapter);
    }

}
