package dalnovex.xiaoli.jiarebang.beans;

/**
 * A page of goods of a category.
 */
public class GoodsListBean {
}
