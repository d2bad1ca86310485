/*
 * Shows video-on-demand items as numbered rows and plays the one clicked, through the PlayPlayer
 * interface that the hosting activity must implement. selected_position marks the playing row:
 * binding gives that row highlighted colours, a visible icon and focus, and every other row plain
 * colours with the icon hidden. A click moves selected_position, redraws the list and passes the
 * item's URL, id and name to play. Rows show getOriginal_name as the title, and that same value is
 * the name passed to play.
 */
package com.raldazo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.Interface.PlayPlayer;
import com.raldazo.SetGet.VodSetget;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

public class VodListRecyclerAdapter extends RecyclerView.Adapter<VodListRecyclerAdapter.Myviewholder>
{
    private ArrayList<VodSetget> list;
    private Context context;
    private Activity activity;
    /**
     * Index of the playing row, or -1 before any item has been clicked.
     */
    int selected_position = -1;
    int focused_position = 0;

    public VodListRecyclerAdapter(ArrayList<VodSetget> list, Context context, Activity activity)
    {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Only stores the index, with no redraw. Rows already on screen keep their look until rebound.
     */
    public void setselection(int position)
    {
        selected_position = position;
    }

    @Override
    public Myviewholder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_child_layout, parent, false);
        return new Myviewholder(itemview);
    }

    @Override
    public void onBindViewHolder(final Myviewholder holder, final int position)
    {
        // Replaces whatever tag a previous binding of this recycled row left with the current
        // index.
        holder.total_layout_channel_list_child.setTag(position);

        // Every colour, the background and the icon visibility are set in both branches, so no
        // appearance leaks from a holder's previous row.
        if (position == selected_position) {
            holder.total_layout_channel_list_child.requestFocus();
            holder.channel_icon_channel_list_child.setVisibility(View.VISIBLE);
            holder.channel_name_channel_list_child.setTextColor(Color.parseColor("#ed7103"));
            holder.channel_number_channel_list_child.setTextColor(Color.parseColor("#FFFFFF"));
            holder.channel_number_channel_list_child.setBackground(context.getResources().getDrawable(R.color.channel_list_background_color));
        }

        else
        {
            holder.channel_name_channel_list_child.setTextColor(Color.parseColor("#84983f"));
            holder.channel_number_channel_list_child.setTextColor(Color.parseColor("#000000"));
            holder.channel_number_channel_list_child.setBackground(context.getResources().getDrawable(R.color.yellow_focus));
            holder.channel_icon_channel_list_child.setVisibility(View.GONE);

        }
        holder.channel_name_channel_list_child.setText(list.get(position).getOriginal_name());
        // One-based running numbers: index 0 shows "1", and index 24 shows "25". They follow list
        // order, not item ids.
        holder.channel_number_channel_list_child.setText(String.valueOf(position + 1));

        holder.total_layout_channel_list_child.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The two targeted redraws and the full one that follows rebind every row against
                // the new selected_position. This moves the icon to the clicked row only.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);
                notifyDataSetChanged();
                // Cast each time a row is clicked. A host activity without PlayPlayer throws
                // ClassCastException here, not at construction.
                PlayPlayer playPlayer = (PlayPlayer) activity;
                playPlayer.play(list.get(position).getUrl(),list.get(position).getId(),list.get(position).getOriginal_name());

            }
        });

    }


    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder
    {
        public TextView channel_number_channel_list_child, channel_name_channel_list_child;
        public LinearLayout total_layout_channel_list_child;
        public ImageView channel_icon_channel_list_child;

        public Myviewholder(View itemView) {
            super(itemView);
            channel_number_channel_list_child = itemView.findViewById(R.id.channel_number_channel_list_child);
            channel_name_channel_list_child = itemView.findViewById(R.id.channel_name_channel_list_child);
            total_layout_channel_list_child = itemView.findViewById(R.id.total_layout_channel_list_child);
            channel_icon_channel_list_child = itemView.findViewById(R.id.channel_icon_channel_list_child);
            // Focus swaps between the same highlighted and plain colours used in binding. The
            // icon's visibility is left as the last bind set it.
            total_layout_channel_list_child.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        channel_name_channel_list_child.setTextColor(Color.parseColor("#ed7103"));
                        channel_number_channel_list_child.setTextColor(Color.parseColor("#FFFFFF"));
                        channel_number_channel_list_child.setBackground(context.getResources().getDrawable(R.color.channel_list_background_color));
                    } else
                    {
                        channel_name_channel_list_child.setTextColor(Color.parseColor("#84983f"));
                        channel_number_channel_list_child.setTextColor(Color.parseColor("#000000"));
                        channel_number_channel_list_child.setBackground(context.getResources().getDrawable(R.color.yellow_focus));
                    }
                }
            });
        }
    }


}
