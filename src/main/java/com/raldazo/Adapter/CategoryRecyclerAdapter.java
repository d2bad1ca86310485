/*
 * Lists live TV categories as focusable rows and opens LiveChannelListActivity with the clicked
 * category's channels. selected_position is shared by binding and clicks: binding marks and
 * focuses the matching row, a click moves it to the clicked row, and setselection lets the owner
 * set it without a redraw. A row's text is black while it has focus and white otherwise.
 */
package com.raldazo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldazo.Activity.LiveChannelListActivity;
import com.raldazo.SetGet.CategoryData;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.Myviewholder>
{
    private ArrayList<CategoryData> list;
    private Context context;
    /**
     * Index of the chosen row, or -1 when none is chosen. An index outside the list simply matches
     * no bound position.
     */
    int selected_position = -1;

    public CategoryRecyclerAdapter(ArrayList<CategoryData> list, Context context)
    {
        this.list = list;
        this.context = context;
    }


    public void setselection(int position)
    {
        selected_position = position;
    }

    public int getSelected()
    {
        return selected_position;
    }

    @Override
    public Myviewholder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_child_layout, parent, false);
        return new Myviewholder(itemview);
    }

    @Override
    public void onBindViewHolder(final Myviewholder holder, final int position)
    {
        // Reset on every bind because holders are recycled. Without this, a reused holder could
        // show a stale selection.
        holder.itemView.setSelected(selected_position == position);

        if (position == selected_position) {
            holder.total_layout_category_child.requestFocus();
        }
        holder.name_category_child.setText(list.get(position).getCategory_name());

        holder.total_layout_category_child.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.setSelected(true);
                // The previous selection is redrawn using its old index, and the new one after the
                // field changes, so both rows rebind with the right state.
                notifyItemChanged(selected_position);
                selected_position=position;
                notifyItemChanged(selected_position);
                // Assigns the category's list object itself to a static field before the activity
                // starts. It is a reference assignment, not a copy of its contents.
                LiveChannelListActivity.livechannelList =list.get(position).getChannellist();
                context.startActivity(new Intent(context, LiveChannelListActivity.class));
            }
        });

    }


    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        public TextView name_category_child;
        public LinearLayout total_layout_category_child;
        public Myviewholder(View itemView) {
            super(itemView);
            name_category_child=itemView.findViewById(R.id.name_category_child);
            total_layout_category_child=itemView.findViewById(R.id.total_layout_category_child);

            total_layout_category_child.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                if (hasFocus) {
                    name_category_child.setTextColor(Color.parseColor("#000000"));
                }
                    else
                {
                    name_category_child.setTextColor(Color.parseColor("#FFFFFF"));
                }
                }
            });
        }
    }

}
