package com.seldenix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The saved store list (AppPreferences "store_list") rests on this round trip. */
public class SerializationHelperTest {

    @Test
    public void storeListSurvivesTheRoundTripAndNullStaysNull() throws Exception {
        ArrayList<String> stores = new ArrayList<>(Arrays.asList("Andheri", "Bandra \u00e9"));
        String text = SerializationHelper.serialize(stores);
        assertEquals(text.length(), text.replaceAll("[^a-p]", "").length());
        assertEquals(stores, SerializationHelper.deserialize(text));
        assertEquals("", SerializationHelper.serialize(null));
        assertNull(SerializationHelper.deserialize(""));
    }
}
