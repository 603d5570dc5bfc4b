package com.huawei.agconnect.crash.internal.bean;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.crash.internal.json.JsonDeserializer;
import com.huawei.agconnect.crash.internal.json.JsonSerializer;

import org.json.JSONException;

/**
 * Class for encapsulating the header info and a crash event.
 */
public class EventBody {
    private HeaderInfo header;
    private Event event;

    /**
     * Create <code>EventBody</code> from a JSON string.
     *
     * @param json The string to be parsed. Cannot be null.
     * @return An <code>EventBody</code> instance.
     */
    public static EventBody creatByJson(String json) {
        // Returns null on parse or reflection failure, so callers must check the result.
        try {
            return JsonDeserializer.deserialize(json, EventBody.class);
        } catch (JSONException | IllegalAccessException | InstantiationException e) {
            Logger.e("EventBody", "creatByJson failed");
            return null;
        }
    }

    /**
     * Get the crash event.
     *
     * @return A crash event. See <code>Event</code>.
     */
    public Event getEvent() {
        return event;
    }

    /**
     * Get the header info of the crash event.
     *
     * @return Header info. See <code>HeaderInfo</code>.
     */
    public HeaderInfo getHeader() {
        return header;
    }

    /**
     * Set the crash event.
     *
     * @param event A crash event. See <code>Event</code>.
     */
    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Set the header info.
     *
     * @param header Header info. See <code>HeaderInfo</code>.
     */
    public void setHeader(HeaderInfo header) {
        this.header = header;
    }

    /**
     * Return a JSON string of the object.
     *
     * @return The JSON string.
     */
    public String toJsonString() {
        try {
            return JsonSerializer.serialize(this);
        } catch (JSONException e) {
            Logger.e("EventBody", "toJsonString JSONException");
            // Returns an empty string on failure instead of throwing.
            return "";
        }
    }
}
