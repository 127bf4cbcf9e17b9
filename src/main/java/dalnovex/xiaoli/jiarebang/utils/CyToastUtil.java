package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dalnovex.xiaoli.jiarebang.R;

/**
 * 类描述：自定义toast 增加icon
 */

public class CyToastUtil {


    /**
     * 自定义带 toast 按 Gravity.CENTER 居中
     *  @param context
     * @param message
     * @param duration Toast.LENGTH_SHORT |  Toast.LENGTH_LONG
     * @param gravity 居中 Gravity.CENTER
     * @param xOffset x 偏移量 建议用 0
     * @param yOffset y 偏移量 建议用 0
     * @param iconRes 自定义 @drawable
     */
    public static void showCustomToast(Context context,String message,int duration,int gravity,int xOffset,int yOffset,Integer iconRes) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        View layout = inflater.inflate(R.layout.layout_custom_toast, null);
        TextView tv = (TextView) layout.findViewById(R.id.tvMessage);
        if (iconRes != null) {
            ImageView iv = (ImageView) layout.findViewById(R.id.ivIcon);
            iv.setImageResource(iconRes);
        }
        tv.setText(message);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
    /***
     *  自定义居中 toast（不带图标）
     * @param context
     * @param message
     */
    private static void showCustomCenterToast(Context context,String message,int duration) {
        showCustomToast(context,message,duration, Gravity.CENTER,0,0 ,null);
    }

    public static void showCustomShortToast(Context context,String message){
        showCustomCenterToast(context,message,Toast.LENGTH_SHORT);
    }
    public static void showCustomLongToast(Context context,String message){
        showCustomCenterToast(context,message,Toast.LENGTH_LONG );
    }

}
