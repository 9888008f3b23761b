/*
 * Shows the Rock genre page as a two-column grid of four channel tiles and starts the tapped
 * channel. The view is inflated into the inherited v in onCreateView and filled in onViewCreated.
 * The CommonAdapter reports taps to addButton, which maps the tile position to a fixed number and
 * that tile's title for startRadioWithStats.
 */
package fractal.tunnels.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fractal.tunnels.R;
import fractal.tunnels.radio.adapter.CommonAdapter;
import fractal.tunnels.utilities.SpacesItemDecoration;

public class RockFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = v.findViewById(R.id.tvHeader);
        tvHeader.setText("Rock");
        // Drawables and titles are parallel: position i shows drawable i with title i, and
        // addButton relies on the same order.
        int[] drawablesArray = {R.drawable.rock, R.drawable.heav, R.drawable.blues, R.drawable.oldie};
        String[] songArray = {"Classic rock", "Hard and heavy", "Blues channel", "Evergreen hits"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        // 20 units of spacing between tiles, added again each time this method runs.
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        // The trailing 2 matches Rock's index in the activity's genre strip; the adapter is kept
        // in the inherited commonAdapter for refreshes from the activity.
        commonAdapter = new CommonAdapter(requireActivity(), this, songArray, drawablesArray, requireActivity(), 2);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int position, ImageView buttonImageView) {
        // Each branch passes the title found at the same position in songArray; for example,
        // position 2 passes 10 and "Blues channel". Any position outside 0 to 3 starts nothing.
        // Reordering tiles means moving the drawable, the title and the branch together.
        if (position == 0) {
            startRadioWithStats(editor, 34, statisticsHandler, "Classic rock");
        } else if (position == 1) {
            startRadioWithStats(editor, 23, statisticsHandler, "Hard and heavy");
        } else if (position == 2) {
            startRadioWithStats(editor, 10, statisticsHandler, "Blues channel");
        } else if (position == 3) {
            startRadioWithStats(editor, 26, statisticsHandler, "Evergreen hits");
        }
    }
}
