/*
 * Holds a token's name, icon URL and app id, plus the generators attached to it in insertion
 * order.
 */
package com.tencent.wetoken.token;

import java.util.ArrayList;

public class TokenBase {
    protected String name;
    protected String iconUrl;
    protected String appId;

    /**
     * Stays null until the first addGenerator call, so getGenerators returns null when none were
     * added; duplicates are kept.
     */
    private ArrayList generators;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void addGenerator(TokenGenerator gen){
        if (generators == null){
            generators = new ArrayList();
        }
        generators.add(gen);
    }

    public ArrayList getGenerators(){
        return generators;
    }
}
