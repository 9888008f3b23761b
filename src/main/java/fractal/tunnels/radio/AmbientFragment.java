/*
 * Genre page of the radio with a single channel. It fills a two-column grid with that channel's
 * picture and title through CommonAdapter, and gives the adapter this fragment as its
 * AddButtonInterface. addButton hands channel 2 and the title to startRadioWithStats, together
 * with the editor and statisticsHandler from RadioFragment.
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

/**
 * Single-channel genre page, shown for tab index 1 in RadioFragmentActivity.
 */
public class AmbientFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view goes into v, which showRecyclerviewList searches, so the list can only
        // be built after this step.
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
        tvHeader.setText("Ambient");
        int[] drawablesArray = {R.drawable.ambient};
        String[] songArray = {"Ambient channel"};
        rvSongsList = v.findViewById(R.id.rvSongsList);
        // With two columns, the single channel fills one of them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        commonAdapter = new CommonAdapter(requireActivity(), this, songArray, drawablesArray, requireActivity(), 1);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int position, ImageView buttonImageView) {
        // Every press makes the same call whatever the position. The channel number 2 differs from
        // the 1 given to the adapter.
        startRadioWithStats(editor, 2, statisticsHandler, "Ambient channel");
    }
}
