/*
 * Lists video-on-demand categories as focusable rows and opens VodListActivity with the clicked
 * category's items. selected_position is shared by binding and clicks: binding marks and focuses
 * the row whose index matches, a click moves it to the clicked row, and setselection lets the
 * owner preset it. Names are shown as given, with an empty name written as empty text. A row's
 * text is black while it has focus and white otherwise.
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

import com.raldazo.Activity.VodListActivity;
import com.raldazo.SetGet.CategoryVodData;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

public class VodCategoryRecyclerAdapter extends RecyclerView.Adapter<VodCategoryRecyclerAdapter.Myviewholder>
{
    private ArrayList<CategoryVodData> list;
    private Context context;
    /**
     * Index of the chosen row, or -1 while none is chosen. Any index outside the list matches no
     * row.
     */
    int selected_position = -1;

    public VodCategoryRecyclerAdapter(ArrayList<CategoryVodData> list, Context context)
    {
        this.list = list;
        this.context = context;
    }


    /**
     * No redraw follows, so the new index takes effect only on the next bind of each row.
     */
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
        // Set for every row, matched or not, so a recycled holder drops the selection it had for
        // its previous row.
        holder.itemView.setSelected(selected_position == position);

        if (position == selected_position) {
            holder.total_layout_category_child.requestFocus();
        }
        // An empty name clears the text a recycled row had; a null name throws here.
        if (!list.get(position).getCategory_name().equalsIgnoreCase(""))
        {
            holder.name_category_child.setText(list.get(position).getCategory_name());
        }
        else
        {
            holder.name_category_child.setText("");
        }

        holder.total_layout_category_child.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.setSelected(true);
                // Redraws the previously selected row before the index moves and the new one
                // after, so only those two rows rebind.
                notifyItemChanged(selected_position);
                selected_position=position;
                notifyItemChanged(selected_position);
                // The item list is handed over by assigning its reference to a static field on
                // VodListActivity. This happens before the activity is started.
                VodListActivity.vodList =list.get(position).getChannellist();
                context.startActivity(new Intent(context, VodListActivity.class));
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

            // Only the text colour follows focus; the selected state set during binding is left
            // unchanged.
            total_layout_category_child.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus) {

                        name_category_child.setTextColor(Color.parseColor("#000000"));

                    } else
                    {
                        name_category_child.setTextColor(Color.parseColor("#FFFFFF"));

                    }
                }
            });
        }
    }
}
