/*
 * Does Double arithmetic through BigDecimal and rounds each result half-up, to two decimal places
 * except for mul, where the caller gives the number of places.
 */
package com.dalmenix.pondteam.utils

import java.math.BigDecimal

object UtilsBigDecimal {

    const val DECIMAL_POINT_NUMBER: Int = 2

    // 加
    @JvmStatic
    fun add(d1: Double, d2: Double): Double {
        // BigDecimal(Double) takes the exact binary value, so add(0.1, 0.2) sums
        // 0.3000000000000000166… and rounds to 0.30.
        return BigDecimal(d1).add(BigDecimal(d2))
                .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    // 减
    @JvmStatic
    fun sub(d1: Double, d2: Double): Double {
        return BigDecimal(d1).subtract(BigDecimal(d2))
                .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    // 乘
    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int): Double {
        return BigDecimal(d1).multiply(BigDecimal(d2))
                .setScale(decimalPoint, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    // 乘, by a whole count (e.g. price × quantity)
    @JvmStatic
    fun mul(d1: Double, count: Int, decimalPoint: Int): Double {
        // Widens the count to Double and reuses the Double overload, so the rounding is the same
        // as for any other factor.
        return mul(d1, count.toDouble(), decimalPoint)
    }

    // 除
    @JvmStatic
    fun div(d1: Double, d2: Double): Double {
        // divide already rounds to two places half-up, so the setScale after it changes nothing; a
        // zero divisor throws ArithmeticException.
        return BigDecimal(d1).divide(BigDecimal(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP)
                .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP).toDouble()
    }


}
