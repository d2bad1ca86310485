/*
 * Holds one live channel as strings, each empty until set, so an unset field never reads as null.
 * LoadingScreenActivity sets the id, name, number, logo and url of each channel from the portal's
 * reply. Only id, name and url have getters.
 */
package com.raldazo.SetGet;

/**
 * Userdefine class for one live channel
 */

public class LiveTvSetget {
    /**
     * Empty until set. An empty url makes the channel list ask the portal for the link.
     */
    String id = "", name = "", number = "", censored = "", favorite = "", archive = "", archive_range = "",
            pvr = "", monitoring_status = "", logo = "", url = "";

    public String getId() {
        return id;
    }

    /**
     * When filled by LoadingScreenActivity, the id is always present, because a channel without
     * one stops the loading.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCensored(String censored) {
        this.censored = censored;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public void setArchive_range(String archive_range) {
        this.archive_range = archive_range;
    }

    public void setPvr(String pvr) {
        this.pvr = pvr;
    }

    public void setMonitoring_status(String monitoring_status) {
        this.monitoring_status = monitoring_status;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    /**
     * LoadingScreenActivity passes optString's result, so a channel with no url key gets "".
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
