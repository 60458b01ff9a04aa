package com.gardenia.eduol.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateTimeUtilsTest {

    @Test
    public void shiftDateCountsFromTheGivenDate() {
        assertEquals("2024-03-01", DateTimeUtils.shiftDate(1, "2024-02-29"));
        assertEquals("2023-12-25", DateTimeUtils.shiftDate(-7, "2024-01-01"));
        assertNull(DateTimeUtils.shiftDate(1, "yesterday"));
    }
}
