package com.dalmenix.pondteam.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.lang.reflect.Field;

import butterknife.Bind;

/**
 * Base of dialog fragments whose views are named with @Bind(id): once the subclass has inflated its
 * view, each such field gets the view with that id, before onActivityCreated.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Class<?> clazz = getClass(); clazz != BaseDialogFragment.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null || bind.value().length == 0) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view.findViewById(bind.value()[0]));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
