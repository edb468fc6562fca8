/*
 * Click handler for one language row: moves the adapter's selected index to this holder's
 * position, redraws the old and new rows, then passes the row's Language to the callback.
 */
package app.onboarding;

import android.view.View;

import app.language.Language;

import app.listeners.NativeAdLambda;

public final class LanguageClickListener implements View.OnClickListener {

    public final LanguageAdapter adapter;     // the adapter instance
    public final LanguageViewHolder holder;   // the holder being clicked
    public final NativeAdLambda onSelected; // callback
    public final Language item;                // data for this row

    public LanguageClickListener(LanguageAdapter adapter,
                                 LanguageViewHolder holder,
                                 NativeAdLambda onSelected,
                                 Language item) {
        this.adapter = adapter;
        this.holder = holder;
        this.onSelected = onSelected;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int oldIndex = adapter.selectedIndex;
        // The position is read at click time, so it reflects moves made since binding. It is
        // RecyclerView.NO_POSITION (-1) if the holder is unbound.
        adapter.selectedIndex = holder.getBindingAdapterPosition();
        // Both rows are refreshed so the old one loses its selected look. If the index did not
        // change, the same row is notified twice.
        adapter.notifyItemChanged(oldIndex);
        adapter.notifyItemChanged(adapter.selectedIndex);
        onSelected.invoke(item);
    }
}
