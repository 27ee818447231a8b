/*
 * Checks that Utils.chineseToNum turns Chinese numerals, including 零, 两 and 万, into digit strings,
 * and returns any other text as it came.
 */
package com.welrirel.fxc.sprc.client.utils;

import static com.welrirel.fxc.sprc.client.utils.Utils.chineseToNum;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void chineseNumeralsBecomeDigits() {
        // Pairs of input and expected result; for example, 三十万零七 gives 300007.
        String[] cases = {"五", "5", "十五", "15", "二十", "20", "三百二十一", "321", "两千零五", "2005",
                "一万二千", "12000", "十万", "100000", "三十万零七", "300007", "九千九百九十九万", "99990000"};
        for (int i = 0; i < cases.length; i += 2) {
            assertEquals(cases[i], cases[i + 1], chineseToNum(cases[i]));
        }
    }

    @Test
    public void anythingElseIsReturnedUnchanged() {
        assertEquals("第三", chineseToNum("第三"));
        assertEquals("35", chineseToNum("35"));
    }
}
