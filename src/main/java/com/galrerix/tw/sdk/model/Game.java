/*
 * Serializable record of one game's download URL, name, icon and play link, with a getter and
 * setter per field.
 */
package com.galrerix.tw.sdk.model;

import java.io.Serializable;

public class Game implements Serializable{

    /**
     * Changing this fixed id makes Game objects serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 2018103102L;
    private String down_url ;
    private String game_name ;
    private String game_icon ;
    private String play_link;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public String getPlay_link() {
        return play_link;
    }

    public void setPlay_link(String play_link) {
        this.play_link = play_link;
    }

    /**
     * Wraps every field in quotes, so a null name prints as game_name='null', the same as the text
     * "null".
     */
    @Override
    public String toString() {
        return "Game{" +
                "down_url='" + down_url + '\'' +
                ", game_name='" + game_name + '\'' +
                ", game_icon='" + game_icon + '\'' +
                ", play_link='" + play_link + '\'' +
                '}';
    }
}
