/*
 * A Result holding a list of Comment objects, each of which links to a FeedResponse Card and a
 * Tag; every field is bound through serialization.JsonKey.
 */
package app.payload;

import app.results.Result;

import java.util.List;

import util.StringDecoder;

public class CommentResponse extends Result<List<CommentResponse.Comment>> {

    /**
     * Both labels are decoded once, during class initialization, and shared as constants.
     */
    public static final String HEADER_LABEL = StringDecoder.decode(new byte[]{}, "");
    public static final String FOOTER_LABEL = StringDecoder.decode(new byte[]{}, "");


    /**
     * A non-static inner class, so every instance needs an enclosing CommentResponse.
     */
    public class Comment {
        @serialization.JsonKey("")
        public String body;


        @serialization.JsonKey("")
        public FeedResponse.Card card;

        @serialization.JsonKey("")
        public Tag tag;

        @serialization.JsonKey("")
        public int status;

        @serialization.JsonKey("")
        public int id;

        @serialization.JsonKey("")
        public float score;
    }


    public class Tag {
        @serialization.JsonKey("")
        public String avatarUrl;
    }

}
