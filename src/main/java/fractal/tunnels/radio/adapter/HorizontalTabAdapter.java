/*
 * Shows the row of genre tabs from a header list and a parallel icon array, drawing the selected
 * tab dark grey and the others black. A tap moves the selection and rebinds every tab so the
 * highlight follows. Only then does it report the new index to the owner through ClickInterface.
 */
package fractal.tunnels.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fractal.tunnels.R;

import java.util.ArrayList;

/**
 * The strip of genre tabs: icon and header each, the selected tab highlighted.
 */
public class HorizontalTabAdapter extends RecyclerView.Adapter<HorizontalTabAdapter.TabHolder> {

    public interface ClickInterface {
        void recyclerviewOnClick(int selectedFragment);
    }

    private final Context context;
    private final ClickInterface clickInterface;
    private final ArrayList<String> headersArray;
    private final int[] drawablesArray;
    /**
     * Index of the highlighted tab; a value outside 0 to size minus 1, such as -1, highlights
     * none.
     */
    private int selected;

    public HorizontalTabAdapter(Context context, ClickInterface clickInterface, ArrayList<String> headersArray, int[] drawablesArray, int selected) {
        this.context = context;
        this.clickInterface = clickInterface;
        this.headersArray = headersArray;
        this.drawablesArray = drawablesArray;
        this.selected = selected;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        // drawablesArray needs at least as many entries as headersArray, whose size is the item
        // count.
        holder.ivTab.setImageResource(drawablesArray[position]);
        holder.tvTab.setText(headersArray.get(position));
        holder.itemView.setBackgroundColor(position == selected ? Color.DKGRAY : Color.BLACK);
        holder.itemView.setOnClickListener(view -> {
            // Read at tap time so a recycled holder reports its current position; the highlight is
            // updated before the callback runs.
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            clickInterface.recyclerviewOnClick(selected);
        });
    }

    @Override
    public int getItemCount() {
        return headersArray.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView ivTab;
        final TextView tvTab;

        TabHolder(View itemView) {
            super(itemView);
            ivTab = itemView.findViewById(R.id.ivTab);
            tvTab = itemView.findViewById(R.id.tvTab);
        }
    }
}
