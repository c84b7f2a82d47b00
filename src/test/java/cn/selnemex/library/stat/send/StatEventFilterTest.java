package cn.selnemex.library.stat.send;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatEventFilterTest {
    @Test
    public void onlyListedEventsAreReportable() {
        assertTrue(StatEventFilter.isReportable("startup"));
        assertFalse(StatEventFilter.isReportable("tab_index"));
        assertFalse(StatEventFilter.isReportable(null));
    }
}
