/*
 * Checks that the payload, record, config and ad models survive JsonHelper in both directions.
 * Each model is parsed, written back, and parsed again before any assertion. It also checks that
 * NetOptBundle.mergeFrom changes only the fields the new JSON actually contains.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.payload.FeedResponse;
import app.records.Batch;
import app.records.Record;

import com.appsflyer.JsonHelper;

import org.json.JSONObject;
import org.junit.Test;

public class ModelJsonTest {

    /**
     * Parsing the written form means a field that is read but not written, or written but not
     * read, comes back null or zero and fails the check.
     */
    private static <T> T roundTrip(String json, Class<T> type) {
        T first = JsonHelper.getInstance().fromJson(json, type);
        return JsonHelper.getInstance().fromJson(JsonHelper.getInstance().toJson(first), type);
    }

    @Test
    public void billingModelsParseAndWriteBack() {
        FeedResponse feed = roundTrip("{\"code\":0,\"message\":\"ok\",\"data\":{"
                + "\"featured\":[{\"id\":7,\"owner\":{\"label\":\"gems_10\"}}],"
                + "\"recent\":[{\"id\":8,\"owner\":{\"label\":\"vip\"}},{\"id\":9}],"
                + "\"cards\":[{\"id\":1,\"tags\":[{}],\"thumbnail\":{\"rate\":0.5}}]}}", FeedResponse.class);
        assertEquals(0, feed.code);
        assertEquals(7, feed.data.featured.get(0).id);
        assertEquals("gems_10", feed.data.featured.get(0).owner.label);
        assertEquals("vip", feed.data.recent.get(0).owner.label);
        // The item with no "owner" key keeps a null owner through the round trip.
        assertNull(feed.data.recent.get(1).owner);
        assertEquals(1, feed.data.cards.get(0).tags.size());
        // 0.5 is exact as a float, so a zero delta is enough.
        assertEquals(0.5f, feed.data.cards.get(0).thumbnail.rate, 0f);

        Record record = roundTrip("{\"status\":3,\"id\":42,\"detail\":{\"label\":\"gems_10\","
                + "\"appInfo\":{\"key\":\"{\\\"\\\":\\\"gems_10\\\"}\",\"value\":\"sig\",\"packageName\":\"p\"}}}",
                Record.class);
        assertEquals(3, record.status);
        assertEquals(42L, record.id);
        assertEquals("gems_10", record.detail.label);
        // The key holds JSON inside a string; it stays the same string and is not parsed.
        assertEquals("{\"\":\"gems_10\"}", record.detail.appInfo.key);
        assertEquals("sig", record.detail.appInfo.value);

        Batch batch = roundTrip("{\"items\":[{\"label\":\"vip\",\"timestamp\":1700000000000}]}", Batch.class);
        assertEquals("vip", batch.items.get(0).label);
        // The timestamp is larger than an int can hold and must survive as a long.
        assertEquals(1700000000000L, batch.items.get(0).timestamp);
    }

    @Test
    public void configModelsParseAndWriteBack() {
        ConfigResponse.ConfigWrapper wrapper = roundTrip("{\"errorText\":\"src\",\"body\":{"
                + "\"values\":{\"\":\"true\",\"n\":1.5},"
                + "\"adsParams\":{\"\":[{\"type\":\"max\",\"totalCap\":5}]},"
                + "\"sdkParams\":{\"af\":{\"\":\"v\"}},\"userKey\":{\"\":[1,2]},\"sampling\":{\"rate\":0.25},"
                + "\"configLists\":{\"listA\":[{\"valueText\":\"gems_10\"}]},\"customParams\":{\"c\":\"x\"}}}",
                ConfigResponse.ConfigWrapper.class);
        assertEquals("src", wrapper.errorText);
        assertEquals("true", wrapper.body.values.get(""));
        // The values map keeps each JSON value's own type, so the number comes back as the Double
        // 1.5.
        assertEquals(1.5, wrapper.body.values.get("n"));
        ConfigResponse.ConfigExtRule rule = wrapper.body.adsParams.get("").get(0);
        assertEquals("max", rule.type);
        // totalCap reads the integer 5 as the Double 5.0. The missing windowCap stays null and is
        // left out of the written JSON.
        assertEquals(5.0, rule.totalCap);
        assertNull(rule.windowCap);
        assertFalse(JsonHelper.getInstance().toJson(rule).contains("windowCap"));
        assertEquals("v", wrapper.body.sdkParams.get("af").get(""));
        // Numbers in an untyped map come back as doubles, so [1,2] is written as [1.0,2.0].
        assertEquals("{\"\":[1.0,2.0]}", JsonHelper.getInstance().toJson(wrapper.body.userKey));
        assertEquals(0.25f, wrapper.body.sampling.rate, 0f);
        assertEquals("gems_10", wrapper.body.configLists.listA.get(0).valueText);
        assertEquals("x", wrapper.body.customParams.get("c"));

        AdConfigResponse ad = roundTrip("{\"code\":0,\"data\":{\"adId\":\"cust\",\"userId\":\"u1\",\"adSource\":\"s\","
                + "\"bodyConfig\":{\"values\":{\"k\":\"v\"}},\"dimensions\":{\"widthText\":\"w\",\"heightText\":\"h\"},"
                + "\"extras\":{\"e\":\"1\"}}}", AdConfigResponse.class);
        assertEquals("cust", ad.data.adId);
        assertEquals("u1", ad.data.userId);
        assertEquals("s", ad.data.adSource);
        assertEquals("v", ad.data.bodyConfig.values.get("k"));
        assertEquals("h", ad.data.dimensions.heightText);
        assertEquals("{\"e\":\"1\"}", JsonHelper.getInstance().toJson(ad.data.extras));

        AdsListResponse.AdsWrapper ads = roundTrip("{\"adsSpec\":{\"enabled\":true,\"maxRatio\":80,"
                + "\"items\":[{\"id\":\"vip\",\"ttlSeconds\":1700000000,\"adGroup\":\"tok\"}]}}",
                AdsListResponse.AdsWrapper.class);
        assertTrue(ads.adsSpec.enabled);
        assertEquals(80f, ads.adsSpec.maxRatio, 0f);
        assertEquals("vip", ads.adsSpec.items.get(0).id);
        // ttlSeconds is a long field and keeps its exact value.
        assertEquals(1700000000L, ads.adsSpec.items.get(0).ttlSeconds);
        assertEquals("tok", ads.adsSpec.items.get(0).adGroup);
    }

    @Test
    public void mergeFromTakesOnlyWhatTheJsonCarries() throws Exception {
        String first = "{\"enabled\":true,\"maxRatio\":80,\"items\":[{\"id\":\"a\"}]}";
        AdsListResponse.NetOptBundle bundle = JsonHelper.getInstance().fromJson(first, AdsListResponse.NetOptBundle.class);

        String second = "{\"maxRatio\":30}";
        // mergeFrom gets both the parsed bundle and the raw JSONObject. Only keys present in the
        // JSON overwrite: maxRatio goes from 80 to 30, while enabled and items keep their values.
        bundle.mergeFrom(JsonHelper.getInstance().fromJson(second, AdsListResponse.NetOptBundle.class), new JSONObject(second));
        assertTrue(bundle.enabled);
        assertEquals(30f, bundle.maxRatio, 0f);
        assertEquals("a", bundle.items.get(0).id);

        String third = "{\"enabled\":false,\"items\":[]}";
        // false and an empty list still overwrite, because the keys are present even though the
        // values equal the defaults.
        bundle.mergeFrom(JsonHelper.getInstance().fromJson(third, AdsListResponse.NetOptBundle.class), new JSONObject(third));
        assertFalse(bundle.enabled);
        assertEquals(30f, bundle.maxRatio, 0f);
        assertTrue(bundle.items.isEmpty());

        // Null arguments leave the bundle as it was, with no exception.
        bundle.mergeFrom(null, null);
        assertFalse(bundle.enabled);
    }
}
