// Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils.inject, which fills @ViewInject fields and wires
// @OnClick methods of an Activity by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(final Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot inject " + field, e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(activity);
                            } else {
                                method.invoke(activity, v);
                            }
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
