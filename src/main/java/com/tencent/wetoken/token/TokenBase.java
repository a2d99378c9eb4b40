package com.tencent.wetoken.token;

import java.util.ArrayList;

public class TokenBase {
    protected String name;
    protected String title;
    protected String remark;

    /**
     * Created on the first addGenerator call, so getGenerators returns null until then. After that
     * it returns this same list, not a copy.
     */
    private ArrayList generators;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
