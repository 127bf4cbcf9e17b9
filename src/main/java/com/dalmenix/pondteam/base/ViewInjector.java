package com.dalmenix.pondteam.base;

import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills a screen's view fields from its layout by name: a View field gets the view whose id has
 * the field's name, and that view gets the screen as click listener unless the field is marked
 * IsNeedClick.
 */
final class ViewInjector {

    private ViewInjector() {
    }

    /**
     * @param target   the screen whose fields are filled
     * @param base     the base class; fields of it and above are left alone
     * @param root     the view the ids are looked up in
     * @param listener the click listener
     */
    static void inject(Object target, Class<?> base, View root, View.OnClickListener listener) {
        Resources res = root.getResources();
        String packageName = root.getContext().getPackageName();
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != base; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (!View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                // A field marked @BindView names its view's id itself.
                butterknife.BindView bind = field.getAnnotation(butterknife.BindView.class);
                int id = bind != null ? bind.value() : res.getIdentifier(field.getName(), "id", packageName);
                // Id 0: no id of that name in the app, so the field is not a layout view.
                if (id == 0) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    View view = root.findViewById(id);
                    field.set(target, view);
                    if (view != null && !field.isAnnotationPresent(IsNeedClick.class)) {
                        view.setOnClickListener(listener);
                    }
                } catch (Throwable e) {
                    // One field failing (an AdapterView refuses click listeners) leaves the
                    // others to be filled.
                }
            }
        }
    }
}
