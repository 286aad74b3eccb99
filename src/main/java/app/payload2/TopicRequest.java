/*
 * Request body listing topic names as strings.
 */
package app.payload2;

import java.util.List;

public class TopicRequest {
    public List<String> topics;
}
