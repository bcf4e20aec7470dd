/*
 * Backs a grid of call pages. getView hands out Cell views, each bound to one PageItem.
 * onItemClick records the tapped page's id in pageId, marks every item with that id selected and
 * redraws the visible cells. Cells size and draw themselves from CallPageDialog's static textSize
 * and gridPadding. context and items must be set before the grid asks for views.
 */
package callpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.drarilia.fakecallpro.incomingcallsimulator.dialog.callpage.CallPageDialog;

/**
 * The call pages of CallPageGridView. Each cell draws its page's preview and title, with
 * backgroundBitmap behind the chosen page; a tap chooses the tapped page.
 */
public final class PageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
    public byte pageId;
    public Context context;
    public PageItem[] items;
    public Bitmap backgroundBitmap;

    @Override
    public int getCount()
    {
        // A null items array gives an empty grid rather than a crash.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position)
    {
        return items[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled Cell is rebound to the new item; any other recycled view is replaced by a new
        // Cell.
        Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(context, this);
        cell.item = items[position];
        return cell;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        pageId = items[position].pageId;
        // Selection follows the id, not the position, so items that share an id are all selected
        // together.
        for (PageItem item : items)
            item.selected = item.pageId == pageId;
        // Only attached children need a redraw; off-screen cells show the new flag when they are
        // bound and drawn again.
        for (int i = 0; i < parent.getChildCount(); i++)
            parent.getChildAt(i).postInvalidate();
    }

    /** A grid cell: padding, the preview at its own aspect, the title below. */
    static final class Cell extends View
    {
        final PageAdapter adapter;
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect();
        PageItem item;

        Cell(Context context, PageAdapter adapter)
        {
            super(context);
            this.adapter = adapter;
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The text size is set here, so onDraw's font spacing and descent rely on a measure
            // pass coming first.
            textPaint.setTextSize(CallPageDialog.textSize);
            // With width 300 and gridPadding 10 the preview is 280 wide. A 400 by 800 bitmap then
            // makes it 280 * 800 / 400 = 560 tall, and the cell is 560 + 30 plus one text line.
            int inner = width - 2 * CallPageDialog.gridPadding;
            Bitmap bitmap = item == null ? null : item.bitmap;
            // Without a bitmap the preview slot is square.
            int preview = bitmap == null ? inner : inner * bitmap.getHeight() / bitmap.getWidth();
            setMeasuredDimension(width, preview + 3 * CallPageDialog.gridPadding + (int) textPaint.getFontSpacing());
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            PageItem item = this.item;
            if (item == null)
                return;
            int pad = CallPageDialog.gridPadding;
            // bottom is the preview's lower edge: the cell height less the bottom padding and one
            // text line.
            int bottom = getHeight() - pad - (int) textPaint.getFontSpacing();
            if (item.selected && adapter.backgroundBitmap != null)
            {
                // The background covers the preview with its top and side padding, reaching one
                // padding below the preview.
                rect.set(0, 0, getWidth(), bottom + pad);
                canvas.drawBitmap(adapter.backgroundBitmap, null, rect, null);
            }
            if (item.bitmap != null)
            {
                rect.set(pad, pad, getWidth() - pad, bottom);
                canvas.drawBitmap(item.bitmap, null, rect, null);
            }
            // The baseline sits descent above the bottom padding, so the text's descenders end
            // gridPadding from the cell's bottom.
            canvas.drawText(item.title, getWidth() / 2f, getHeight() - pad - textPaint.descent(), textPaint);
        }
    }
}
