/*
 * Compares two doubles, or two floats, by exact value through BigDecimal and returns compareTo's
 * -1, 0 or 1.
 */
package com.privetor.yidian.util;

import java.math.BigDecimal;

/**
 * double型比大小
 */
public class CompareToDoubleUtil {
    public static int compare(double value1,double value2){
        // new BigDecimal throws NumberFormatException for NaN or infinity, and 0.0 and -0.0
        // compare as equal.
        BigDecimal bigDecimal1 = new BigDecimal(value1);
        BigDecimal bigDecimal2 = new BigDecimal(value2);
        return bigDecimal1.compareTo(bigDecimal2);
    }

    public static int compareToFloat(float value1,float value2){
        BigDecimal bigDecimal1 = new BigDecimal(value1);
        BigDecimal bigDecimal2 = new BigDecimal(value2);
        return bigDecimal1.compareTo(bigDecimal2);
    }

}
