/*
 * Holds one video as strings, each empty until set. LoadingScreenActivity sets only the id,
 * original name, url and series, from a reply read with optString, so an absent key leaves "". The
 * other fields have setters but no getters.
 */
package com.raldazo.SetGet;

/**
 * Userdefine class for one video
 */

public class VodSetget {
    /**
     * Empty until set. An empty series marks a film; the VOD list shows only those.
     */
    String id = "", description = "", director = "", actors = "", year = "", added = "", genres = "",
            original_name = "", rating_imdb = "", favorite = "", url = "", series = "";

    public String getId() {
        return id;
    }

    /**
     * When filled by LoadingScreenActivity the id is always present, because a video without one
     * stops the loading.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    /**
     * The only name this class returns; the other text fields cannot be read back.
     */
    public String getOriginal_name() {
        return original_name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public void setRating_imdb(String rating_imdb) {
        this.rating_imdb = rating_imdb;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSeries() {
        return series;
    }

    /**
     * A reply with no series key gives "", so that video counts as a film.
     */
    public void setSeries(String series) {
        this.series = series;
    }
}
