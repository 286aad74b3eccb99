package model;

import aw.a_2;

public class AdInfo {

    @a_2("")
    public String title;

    @a_2("")
    public String tag;

    @a_2("")
    public String url;

    @a_2("")
    public int width;

    @a_2("")
    public int height;

}
