// Stand-in for butterknife.Bind (ButterKnife 7.x field binding annotation); bind() is never called,
// BaseDialogFragment reads it at run time.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {
    int[] value();
}
