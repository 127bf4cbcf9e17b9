/*
 * Lazily builds one instance of T from the argument given on the first call to either getter.
 * Creation is guarded by a lock on the holder, and the instance field is volatile.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util

open class SingletonHolder<out T, in A>(private var creator: ((A) -> T)?) {

    @Volatile
    private var instance: T? = null

    fun getInstance2(arg: A): T {
        if (instance != null) {
            return instance!!
        }
        synchronized(this) {
            if (instance == null) {
                // The creator is dropped after use, so every later call must find instance already
                // set.
                instance = creator!!(arg)
                creator = null
            }
            return instance!!
        }
    }

    /*
    * DCL
    *
    * */
    fun getInstance(arg: A): T {
        var i = instance
        if (i == null) {
            synchronized(this) {
                i = instance
                if (i == null) {
                    i = creator!!(arg)
                    instance = i
                }
            }
        }
        return i!!
    }
}
