/*
 * Contract for reporting which item index a carousel selected.
 */
package dalnovex.xiaoli.jiarebang.holder;

public interface CarsouelSelectLisenter {
    public void onItemSelect(int index);
}
