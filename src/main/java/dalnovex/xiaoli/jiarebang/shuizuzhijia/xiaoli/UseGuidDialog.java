/*
 * Shows a full-screen sequence of five guide images in one ImageView, and it cannot be cancelled
 * by the back key or outside taps. Each tap advances the position index to the next drawable, and
 * the tap after the last image dismisses the dialog.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import dalnovex.xiaoli.jiarebang.R;

public class UseGuidDialog extends Dialog {
    private ImageView imageView;

    public UseGuidDialog(Context context) {
        super(context);
    }

    /**
     * Guide pages in display order; the array length decides on which tap the dialog closes.
     */
    private int[] guidImgs = {
            R.drawable.bg_guid_device,
            R.drawable.bg_guid_shopping,
            R.drawable.bg_guid_video,
            R.drawable.bg_guid_product,
            R.drawable.bg_guid_mine,
    };

    /**
     * Index of the image currently shown; it starts at the first entry.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = createImageView();
        imageView.setImageResource(guidImgs[position]);
        setContentView(imageView);


        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Stretches the window to the screen so that the image, scaled with FIT_XY, covers all
            // of it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_translate);

            window.getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;


        }
        imageView.setOnClickListener(v -> {
            // Example: on the fifth image position goes from 4 to 5, which is not below the length
            // 5, so the dialog is dismissed instead of indexing past the array.
            position += 1;
            if (position < guidImgs.length) {
                imageView.setImageResource(guidImgs[position]);
            } else {
                dismiss();
            }
        });

    }


    private ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each drawable to the view's size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }


}
