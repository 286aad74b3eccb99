/*
 * Model types for a campaign list; CampaignItem declares no fields.
 */
package app.model;

public class CampaignListResponse {

    public static class CampaignItem {
    }
}
