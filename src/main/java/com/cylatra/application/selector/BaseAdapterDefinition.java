/*
 * Base for horizontal picker lists. Each row inflates the same item layout and shows the bitmap
 * from getImage. The row whose position equals getSelected is marked selected, and taps go to
 * onClick with the tapped position. A subclass supplies getSelected and onClick and normally
 * overrides getImage. registerRecycler links the adapter to its RecyclerView so that taps and
 * binds can smooth-scroll toward the chosen item; until it is called, no scrolling happens.
 */
package com.cylatra.application.selector;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.application.Util;
import com.cylatra.template.R;

public abstract class BaseAdapterDefinition extends RecyclerView.Adapter<ItemHolder> {

    private RecyclerView mRecycler;

    /**
     * Scrolls to the current selection at once only when a layout manager is already set, so
     * callers should set the layout manager before registering.
     */
    public void registerRecycler(RecyclerView recycler) {
        mRecycler = recycler;
        if (mRecycler.getLayoutManager() != null) {
            mRecycler.getLayoutManager().smoothScrollToPosition(mRecycler, null, getSelected());
        }
    }

    public abstract int getSelected();

    public abstract void onClick(int pos);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_actor, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        updateResourse(holder);
        addListener(holder);
        updateSelected(holder);
    }

    protected void updateResourse(ItemHolder holder) {
        holder.image.setImageBitmap(getImage(holder.getAdapterPosition()));
    }

    protected void addListener(ItemHolder holder) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the adapter's changes are pending has no position and selects nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mRecycler != null) {
                    mRecycler.getLayoutManager().smoothScrollToPosition(mRecycler, null,
                            holder.getAdapterPosition());
                }
                BaseAdapterDefinition.this.onClick(holder.getAdapterPosition());
            }
        });
    }

    protected void updateSelected(ItemHolder holder) {
        if (holder.getAdapterPosition() == getSelected()) {
            Util.makeItemSelected(holder.image);
            // Scrolls only when the list is idle, so binding rows during a scroll or fling does
            // not restart the smooth scroll toward the selection.
            if (mRecycler != null && mRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                mRecycler.getLayoutManager()
                        .smoothScrollToPosition(mRecycler, null, holder.getAdapterPosition());
            }
        } else {
            Util.makeItemNormal(holder.image);
        }
    }

    /**
     * The default gives null, which updateResourse passes to setImageBitmap, leaving the image
     * empty; subclasses override it to supply the bitmap for a position.
     */
    public Bitmap getImage(int pos) {
        return null;
    }
}
