/*
 * Holds an ad's title, tag, url, width and height as public fields bound by JsonKey annotations.
 */
package model;

import serialization.JsonKey;

public class AdInfo {

    @JsonKey("")
    public String title;

    @JsonKey("")
    public String tag;

    @JsonKey("")
    public String url;

    @JsonKey("")
    public int width;

    @JsonKey("")
    public int height;

}
