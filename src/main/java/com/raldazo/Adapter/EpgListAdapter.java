/*
 * Fills one row per ItemEpg in the layout given to the constructor, writing the programme's name
 * and its time span into that row's two text views.
 */
package com.raldazo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldazo.SetGet.ItemEpg;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

/**
 * One row per programme: its name, and its start and end times.
 */
public class EpgListAdapter extends ArrayAdapter<ItemEpg>
{
    private int resource;

    public EpgListAdapter(Context context, int resource, ArrayList<ItemEpg> list)
    {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused and only its texts are replaced; a new row is inflated only
        // when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView name_row_epg = convertView.findViewById(R.id.name_row_epg);
        TextView time_row_epg = convertView.findViewById(R.id.time_row_epg);
        name_row_epg.setText(getItem(position).getName());
        // A programme from "20:00" to "21:00" shows as "20:00---21:00".
        time_row_epg.setText(getItem(position).getStart_time() + "---" + getItem(position).getEnd_time());
        return convertView;
    }
}
