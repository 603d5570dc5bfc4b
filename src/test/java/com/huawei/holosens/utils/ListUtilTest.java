package com.huawei.holosens.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A chat page that overlaps the shown messages adds only the new ones. */
public class ListUtilTest {
    @Test
    public void removesWhatIsAlreadyShown() {
        List<Object> shown = new ArrayList<>(Arrays.asList("m1", "m2"));
        List<Object> page = new ArrayList<>(Arrays.asList("m2", "m3", "m1", "m4"));
        ListUtil.removeDuplicationBySet(shown, page);
        assertEquals(Arrays.asList("m3", "m4"), page);
        assertEquals(Arrays.asList("m1", "m2"), shown);
    }
}
