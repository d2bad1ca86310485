package com.raldazo.SetGet;

/**
 * Userdefine class for one programme of a channel's EPG
 */

public class ItemEpg {
    /**
     * Start and end hold the "HH:mm" text that the screens format.
     */
    String id = "", name = "", start_time = "", end_time = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
