/*
 * Shows the Trance genre page as a two-column grid of 22 channel tiles and starts the channel
 * whose button is tapped. The shared layout is inflated into the inherited v in onCreateView and
 * filled in onViewCreated, so the lookups in showRecyclerviewList run only once the view exists.
 * Taps arrive at addButton through CommonAdapter, and a chain of position checks picks the number
 * and title passed to startRadioWithStats.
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

public class TranceFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in the inherited v so showRecyclerviewList can find the header and grid.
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
        // Header text for this genre page; the other genre fragments set their own title here.
        tvHeader.setText("Trance");

        // 22 drawables, one per tile, in the same order as songArray; entry i of both arrays makes
        // up tile i.
        int[] drawablesArray = {R.drawable.global, R.drawable.atg, R.drawable.paradise, R.drawable.psych,
                R.drawable.astraa, R.drawable.pulsar, R.drawable.sundance, R.drawable.liftburg, R.drawable.gates,
                R.drawable.french, R.drawable.axis, R.drawable.kuno, R.drawable.atlas, R.drawable.arakeen,
                R.drawable.emacore, R.drawable.ori, R.drawable.ahmed, R.drawable.alyf, R.drawable.victor,
                R.drawable.riktights, R.drawable.mattpaul, R.drawable.nickturner};
        // 22 titles; each is also the string addButton passes for the same position, so a rename
        // must be made in both places.
        String[] songArray = {"Global trance", "ATG progressive trance", "Paradise trance", "Psytrance power", "Astra trance",
                "Pulsar recordings", "Sundance trance", "Liftburg trance", "Gate of paradise", "French skies", "9 Axis", "KUN trance",
                "Atlas corporation", "Arrakeen", "Emacore trance", "Ori uplifting trance", "A. Romel trance", "Dragon trance",
                "Victor special", "Rick tights trance", "Matt Paul", "Nick Turner"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        // 20 units of spacing between grid tiles, added again on every call.
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        // The trailing 3 matches Trance's index in the activity's genre strip; the adapter is
        // stored in the inherited commonAdapter so playback events can refresh it.
        commonAdapter = new CommonAdapter(requireActivity(), this, songArray, drawablesArray, requireActivity(), 3);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int position, ImageView buttonImageView) {
        // Positions 0 to 21 each map to their own number and to the title at the same index in
        // songArray. The numbers do not follow position order: for example, position 0 passes 40
        // while position 4 passes 0. A position outside 0 to 21 starts nothing.
        if (position == 0) {
            startRadioWithStats(editor, 40, statisticsHandler, "Global trance");
        } else if (position == 1) {
            startRadioWithStats(editor, 14, statisticsHandler, "ATG progressive trance");
        } else if (position == 2) {
            startRadioWithStats(editor, 7, statisticsHandler, "Paradise trance");
        } else if (position == 3) {
            startRadioWithStats(editor, 30, statisticsHandler, "Psytrance power");
        } else if (position == 4) {
            // Position 4 passes 0, which is a valid value and not a missing one.
            startRadioWithStats(editor, 0, statisticsHandler, "Astra trance");
        } else if (position == 5) {
            startRadioWithStats(editor, 31, statisticsHandler, "Pulsar recordings");
        } else if (position == 6) {
            startRadioWithStats(editor, 37, statisticsHandler, "Sundance trance");
        } else if (position == 7) {
            startRadioWithStats(editor, 39, statisticsHandler, "Liftburg trance");
        } else if (position == 8) {
            // Position 8 shows the gates drawable and passes the title "Gate of paradise".
            startRadioWithStats(editor, 19, statisticsHandler, "Gate of paradise");
        } else if (position == 9) {
            startRadioWithStats(editor, 4, statisticsHandler, "French skies");
        } else if (position == 10) {
            startRadioWithStats(editor, 28, statisticsHandler, "9 Axis");
        } else if (position == 11) {
            startRadioWithStats(editor, 21, statisticsHandler, "KUN trance");
        } else if (position == 12) {
            startRadioWithStats(editor, 8, statisticsHandler, "Atlas corporation");
        } else if (position == 13) {
            // The title here is "Arrakeen", matching songArray, though its drawable is named
            // arakeen.
            startRadioWithStats(editor, 41, statisticsHandler, "Arrakeen");
        } else if (position == 14) {
            startRadioWithStats(editor, 17, statisticsHandler, "Emacore trance");
        } else if (position == 15) {
            startRadioWithStats(editor, 27, statisticsHandler, "Ori uplifting trance");
        } else if (position == 16) {
            startRadioWithStats(editor, 35, statisticsHandler, "A. Romel trance");
        } else if (position == 17) {
            // Position 17 pairs the alyf drawable with "Dragon trance"; these names differ, but it
            // is the array order that links a tile to its title.
            startRadioWithStats(editor, 42, statisticsHandler, "Dragon trance");
        } else if (position == 18) {
            startRadioWithStats(editor, 43, statisticsHandler, "Victor special");
        } else if (position == 19) {
            startRadioWithStats(editor, 38, statisticsHandler, "Rick tights trance");
        } else if (position == 20) {
            startRadioWithStats(editor, 22, statisticsHandler, "Matt Paul");
        } else if (position == 21) {
            // Last tile: the arrays hold 22 entries, so position 21 is the highest one the adapter
            // can report.
            startRadioWithStats(editor, 36, statisticsHandler, "Nick Turner");
        }
    }
}
