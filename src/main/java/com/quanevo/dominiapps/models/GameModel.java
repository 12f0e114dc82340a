package com.quanevo.dominiapps.models;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One game of the server's list, as Gson reads it; a key the server leaves out stays null (a game
 * without a poster has none). The discount dates stay strings in the "yyyy-MM-dd HH:mm:ss" form
 * that ActivityHelper parses.
 */
public class GameModel implements Serializable {

    private String pkgId;
    private String iconUrl;
    private String gameCaption;
    private String poster;
    private int number;
    private Date date;
    private String discount;
    private String discount_start;
    private String discount_end;
    private String discount_custom_text;
    private boolean showPoster;

    public GameModel() {
    }

    public GameModel(GameModel other) {
        pkgId = other.pkgId;
        iconUrl = other.iconUrl;
        gameCaption = other.gameCaption;
        poster = other.poster;
        number = other.number;
        date = other.date;
        discount = other.discount;
        discount_start = other.discount_start;
        discount_end = other.discount_end;
        discount_custom_text = other.discount_custom_text;
        showPoster = other.showPoster;
    }

    /**
     * A letter header of the All list: its icon URL stays empty, which is how RecyclerViewAdapter
     * tells it from a game.
     */
    public GameModel(int number, String caption) {
        this.number = number;
        gameCaption = caption;
        iconUrl = "";
    }

    /**
     * Reads back the "GameModels" JSON that Content.onSaveInstanceState writes. An empty list when
     * there is no saved state.
     */
    public static List<GameModel> loadInstanteState(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.getString("GameModels") == null) {
            return new ArrayList<>();
        }

        return new Gson().fromJson(savedInstanceState.getString("GameModels"),
                new TypeToken<ArrayList<GameModel>>(){}.getType());
    }

    public String getPkgId() {
        return pkgId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getGameCaption() {
        return gameCaption;
    }

    public String getPoster() {
        return poster;
    }

    public int getNumber() {
        return number;
    }

    public Date getDate() {
        return date;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscount_start() {
        return discount_start;
    }

    public String getDiscount_end() {
        return discount_end;
    }

    public String getDiscount_custom_text() {
        return discount_custom_text;
    }

    public boolean getShowPoster() {
        return showPoster;
    }

    public void setShowPoster(boolean showPoster) {
        this.showPoster = showPoster;
    }
}
