package dalnovex.xiaoli.jiarebang.interfaces;

/**
 * Row click and long click of a RecyclerView, by position.
 */
public interface IRecycleviewClick {
    public void onItemClick(int pos);

    public void onItemLongClick(int pos);
}
