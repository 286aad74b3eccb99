/*
 * A Result whose payload is one FeedSection holding lists of Card and Author. Cards nest Badge
 * lists, CampaignListResponse.CampaignItem tags and a ConfigResponse.ConfigTimer thumbnail, and
 * each Author holds an ImageInfo. Channel and Quota are declared alongside, but no type in this
 * file refers to them. Every field is bound through its serialization.JsonKey annotation.
 */
package app.payload;

import app.model.CampaignListResponse;
import app.model.ConfigResponse;
import app.results.Result;

import java.util.List;

public class FeedResponse extends Result<FeedResponse.FeedSection> {

    /**
     * The recent and featured lists share the Author type, so both parse the same element shape.
     */
    public class FeedSection {
        @serialization.JsonKey("")
        public List<Card> cards;

        @serialization.JsonKey("")
        public List<Author> recent;

        @serialization.JsonKey("")
        public List<Author> featured;
    }

    /**
     * Like every nested class here, this one is non-static, so constructing it needs an enclosing
     * FeedResponse instance.
     */
    public class Card {
        @serialization.JsonKey("")
        public int id;

        @serialization.JsonKey("")
        public int type;

        @serialization.JsonKey("")
        public List<Badge> items;

        @serialization.JsonKey("")
        public String title;

        /**
         * The elements here are CampaignListResponse.CampaignItem, not Badge, so their JSON must
         * match that class.
         */
        @serialization.JsonKey("")
        public List<CampaignListResponse.CampaignItem> tags;

        @serialization.JsonKey("")
        public float rating;

        /**
         * Typed as ConfigResponse.ConfigTimer, so the JSON value must fit that class's shape.
         */
        @serialization.JsonKey("")
        public ConfigResponse.ConfigTimer thumbnail;
    }

    public class Author {
        @serialization.JsonKey("")
        public long id;

        @serialization.JsonKey("")
        public ImageInfo owner;
    }

    public class ImageInfo {
        @serialization.JsonKey("")
        public String label;
    }

    public class Badge {
        @serialization.JsonKey("")
        public float score;

        @serialization.JsonKey("")
        public String type;
    }

    public class Channel {
        @serialization.JsonKey("")
        public String name;

        @serialization.JsonKey("")
        public String slug;

        @serialization.JsonKey("")
        public String description;
    }

    public class Quota {
        @serialization.JsonKey("")
        public long total;

        @serialization.JsonKey("")
        public int page;
    }
}
