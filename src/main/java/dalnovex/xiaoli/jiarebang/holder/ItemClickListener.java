package dalnovex.xiaoli.jiarebang.holder;

import android.view.View;

/**
 * Click and long click on a list row or carousel page.
 */
public interface ItemClickListener {
    public void onItemClick(View view, int position);

    /**
     * @return true when the long click was consumed
     */
    public boolean onItemLongClick(View view, int position);
}
