/*
 * Holds one VOD category: its name and the items in it, both filled through the setters.
 */
package com.raldazo.SetGet;

import java.util.ArrayList;

/**
 * Userdefine class for array of vod category with channel list
 */

public class CategoryVodData {
    /**
     * Stays null until setChannellist is called; the getter hands back that same list object.
     */
    ArrayList<VodSetget> channellist;
    String Category_name = "";

    public String getCategory_name() {
        return Category_name;
    }

    public void setCategory_name(String category_name) {
        Category_name = category_name;
    }

    public ArrayList<VodSetget> getChannellist() {
        return channellist;
    }

    public void setChannellist(ArrayList<VodSetget> channellist) {
        this.channellist = channellist;
    }
}
