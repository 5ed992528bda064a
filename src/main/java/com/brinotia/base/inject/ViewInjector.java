/*
 * Reflection-based view binding. Fields annotated with ViewId receive the view found by their id,
 * and methods annotated with OnClick get click listeners on each view whose id they list.
 * bindActivity finds views through the activity itself; bindView finds them through the given root
 * view, or through the target when that view is null. Both fill fields first and then bind clicks,
 * and the views must already be in the hierarchy for findViewById to find them. Missing methods
 * and access failures are printed and skipped.
 */
package com.brinotia.base.inject;

import android.app.Activity;
import android.view.View;

import com.brinotia.base.util.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewInjector {

    private static final String tag = ViewInjector.class.getSimpleName();

    public static void bindActivity(final Activity activity) {
        if (activity == null) {
            DebugLog.error(tag + " activity 不能为空");
            return;
        }
        injectViews(activity);
        bindClicks(activity);
    }

    public static void bindView(final Object target, View cBaseView) {
        if (target == null) {
            DebugLog.error(tag + " target 不能为空");
            return;
        }
        injectViews(target, cBaseView);
        bindClicks(target, cBaseView);
    }

    /**
     * Walks up from the given class and gathers the declared fields of each class, including
     * private ones. The walk stops at the first class whose simple name is in the listed set, so
     * fields of that class and its ancestors are never scanned. The match is on the simple name
     * alone, not the package.
     */
    private static List<Field> collectFields(Class<?> clz) {
        List<Field> fields = new ArrayList<Field>();
        while (clz != null) {
            String sClzName = clz.getSimpleName();
            if (sClzName.equals("Activity") || sClzName.equals("Fragment") || sClzName.equals("Object") || sClzName.equals("RelativeLayout") || sClzName.equals("ViewGroup") || sClzName.equals("View")) {
                break;
            }
            fields.addAll(Arrays.asList(clz.getDeclaredFields()));
            clz = clz.getSuperclass();
        }
        return fields;
    }

    private static void injectViews(final Activity activity) {
        Class<?> clz = activity.getClass();
        List<Field> fields = collectFields(clz);
        for (Field field : fields) {
            if (field.isAnnotationPresent(ViewId.class)) {
                int fieldId = viewId(field.getAnnotation(ViewId.class));
                try {
                    // findViewById is found through the runtime class, which exposes the inherited
                    // public method. An id with no matching view yields null, and that null is
                    // written into the field.
                    Method method = clz.getMethod("findViewById", int.class);
                    Object resView = invokeMethod(method, activity, fieldId);
                    field.setAccessible(true);
                    field.set(activity, resView);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void injectViews(final Object target, final View cBaseView) {
        Class<?> eClz = target.getClass();
        // Without a root view, the target itself must offer a public findViewById, as an Activity
        // or View does. Otherwise NoSuchMethodException is printed and the field keeps its old
        // value.
        Class<?> cClz = cBaseView == null ? eClz : cBaseView.getClass();
        List<Field> fields = collectFields(eClz);
        for (Field field : fields) {
            if (field.isAnnotationPresent(ViewId.class)) {
                int fieldId = viewId(field.getAnnotation(ViewId.class));
                try {
                    Method method = cClz.getMethod("findViewById", int.class);
                    Object resView = invokeMethod(method, cBaseView == null ? target : cBaseView, fieldId);
                    field.setAccessible(true);
                    field.set(target, resView);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void bindClicks(final Object target, final View cBaseView) {
        Class<?> eClz = target.getClass();
        Class<?> cClz = cBaseView == null ? eClz : cBaseView.getClass();
        // Only methods declared directly on the target's class are scanned, unlike fields, so
        // OnClick methods inherited from superclasses are not bound.
        Method[] methods = eClz.getDeclaredMethods();
        View resView;
        DebugLog.debug(tag + " bindOnClick target=" + target.getClass().getSimpleName() + "  cBaseView=" + cClz.getSimpleName());
        for (final Method method : methods) {
            DebugLog.debug(tag + " bindOnClick " + method.isAnnotationPresent(OnClick.class) + " " + method.getName());
            if (method.isAnnotationPresent(OnClick.class))//绑定方法
            {
                int[] viewIds = clickIds(method.getAnnotation(OnClick.class));
                for (final int viewId : viewIds) {
                    try {
                        Method findViewByMethod = cClz.getMethod("findViewById", int.class);
                        resView = (View) invokeMethod(findViewByMethod, cBaseView == null ? target : cBaseView, viewId);
                        DebugLog.debug(tag + " bindOnClick id=" + viewId + " view=" + resView);
                        // The listener calls the annotated method with the clicked view as its
                        // only argument. That method must therefore take exactly one View
                        // parameter.
                        Method setClickMethod = resView.getClass().getMethod("setOnClickListener", View.OnClickListener.class);
                        invokeMethod(setClickMethod, resView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invokeMethod(method, target, v);
                            }
                        });
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Works like the general bindClicks, except it always finds views through the activity and
     * logs nothing.
     */
    private static void bindClicks(final Activity activity) {
        Class<?> clazz = activity.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        Method findViewByIdMethod;
        for (final Method method : methods) {
            if (method.isAnnotationPresent(OnClick.class))//绑定方法
            {
                int[] viewIds = clickIds(method.getAnnotation(OnClick.class));
                for (final int viewId : viewIds) {
                    try {
                        findViewByIdMethod = clazz.getMethod("findViewById", int.class);
                        View resView = (View) invokeMethod(findViewByIdMethod, activity, viewId);
                        Method setClickMethod = resView.getClass().getMethod("setOnClickListener", View.OnClickListener.class);
                        invokeMethod(setClickMethod, resView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invokeMethod(method, activity, v);
                            }
                        });
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Makes the member accessible so private handlers work. An access failure, or an exception
     * thrown inside the invoked method, is printed, and the method then returns null.
     */
    private static Object invokeMethod(Method method, Object object, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * value takes precedence, and id is used only when value is 0. For example, value 0 with id 5
     * resolves to 5.
     */
    private static int viewId(ViewId annotation) {
        return annotation.value() != 0 ? annotation.value() : annotation.id();
    }

    /**
     * A non-empty value array wins; otherwise the id array is used. If both are empty, nothing is
     * bound.
     */
    private static int[] clickIds(OnClick annotation) {
        return annotation.value().length > 0 ? annotation.value() : annotation.id();
    }
}
