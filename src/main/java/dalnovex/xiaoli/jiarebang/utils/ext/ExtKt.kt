/*
 * Formats Doubles as text with half-even rounding, and turns a response into a ResultEntity,
 * alerting and marking its event type unknown when it has an error; input that is not a
 * ResultEntity becomes a -1 entity wrapping it.
 */
package dalnovex.xiaoli.jiarebang.utils.ext

import com.dalmenix.pondteam.base.BaseTwoActivity
import com.dalmenix.pondteam.volley.ResultEntity
import java.math.RoundingMode
import java.text.DecimalFormat

//扩展
fun Double.to2Decimal(): String {
    // At most two decimals, trailing zeros dropped: 2.50 gives "2.5".
    val format = DecimalFormat("0.##")
    format.roundingMode = RoundingMode.HALF_EVEN
    return format.format(this)
}

//扩展
fun Double.to0Decimal(): String {
    val format = DecimalFormat("0")
    // Ties go to the even digit: 2.5 gives "2", 3.5 gives "4".
    format.roundingMode = RoundingMode.HALF_EVEN
    return format.format(this)
}

// The plain form of the extension above; its JVM name differs so the two don't clash.
@JvmName("to0DecimalOf")
fun to0Decimal(value: Double): String = value.to0Decimal()


//全局处理错误对象
fun handlerError(data: Any?): ResultEntity? {

    //检测
    val result: ResultEntity = data as? ResultEntity ?: return ResultEntity(-1, "数据格式错误!~", data)

    if (result.hasError()) {

        // An unknown-host failure shows a connect-to-network prompt instead of the raw exception
        // text.
        if (result.msg.contains("java.net.UnknownHostException")) {
            com.dalmenix.pondteam.utils.loadingutil.MAlert.alert("请连接网络 ")
        } else {
            com.dalmenix.pondteam.utils.loadingutil.MAlert.alert(result.msg)
        }
        result.eventType = BaseTwoActivity.EVENT_TYPE_UNKNOWN
    }
    return result

}
