/*
 * Reflection helpers that look up classes, declared methods and declared fields by name, force
 * them accessible, and read or invoke them, turning lookup and access failures into null after a
 * warning. The invoke helpers that take plain arguments infer parameter types through
 * setClassType. It maps boxed numbers, characters and booleans to primitive types and everything
 * else to its exact runtime class. getDeclaredMethod then needs an exact match on the named class
 * itself. A null result can mean failure or a method that returned null or void.
 */
package com.huawei.hms.airtouch.tool.utils;

import android.text.TextUtils;

import com.huawei.hms.airtouch.tool.log.LogC;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ReflectionUtils
 *
 */
public class ReflectionUtils {
    public static final String TAG = "ReflectionUtils";

    /**
     * Shared warning text for getMethod when the class or the name is null.
     */
    private static final String TARGET_CLASS_IS_NULL = "targetClass is  null pr name is null:";

    /**
     * get class from className
     *
     * @param className className
     * @return class
     */
    public static Class<?> getClass(String className) {
        // Null and empty names return null without calling Class.forName.
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Class<?> clazz = null;
        try {
            // Class.forName also initializes the class, running its static initializers on first
            // load.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogC.w(TAG, "className not found:" + className, false);
        }

        return clazz;
    }

    /**
     * 获取方法对象
     *
     * @param targetClass 类
     * @param name        名称
     * @param parameterTypes 参数类型列表
     * @return 方法对象
     */
    public static Method getMethod(Class<?> targetClass, String name, Class<?>... parameterTypes) {
        if (targetClass == null || name == null) {
            LogC.w(TAG, TARGET_CLASS_IS_NULL, false);
            return null;
        }
        Method method = null;
        try {
            // getDeclaredMethod sees every access level but only methods declared on targetClass
            // itself, not inherited ones. It also needs the exact parameter types, so m(Object) is
            // not found when String.class is passed.
            method = targetClass.getDeclaredMethod(name, parameterTypes);
        } catch (SecurityException e) {
            LogC.w(TAG, "SecurityException \uff1a", false);
        } catch (NoSuchMethodException e) {
            LogC.w(TAG, name + ", not such method.", false);
        }
        return method;
    }

    /**
     * 强制获取对象属性值
     *
     * @param object 对象
     * @param name   名称
     * @return 对象属性
     */
    public static Object getObjectFieldObj(Object object, String name) {
        Object resObj = null;
        if (object == null || name == null) {
            return resObj;
        }
        try {
            // Only fields declared on the object's own runtime class are searched; a field in its
            // superclass needs getObjectFieldObjFather.
            Field field = object.getClass().getDeclaredField(name);
            // Lets private fields be read; a refusal is caught and turned into a null result.
            AccessibleObject.setAccessible(new AccessibleObject[]{field}, true);
            resObj = field.get(object);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException
                | SecurityException e) {
            LogC.w(TAG, "Exception in getFieldObj", false);
        }
        return resObj;
    }

    /**
     * 获取对象的父类属性值
     *
     * @param service 实例对象
     * @param name    属性名称
     * @return 对象
     */
    public static Object getObjectFieldObjFather(Object service, String name) {
        Object resObj = null;
        if (service == null || name == null) {
            return resObj;
        }
        try {
            // Looks exactly one level up, at the direct superclass, and no further.
            Field field = service.getClass().getSuperclass().getDeclaredField(name);
            AccessibleObject.setAccessible(new AccessibleObject[]{field}, true);
            resObj = field.get(service);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException
                | SecurityException e) {
            LogC.w(TAG, "Exception in getFieldObj", false);
        }
        return resObj;
    }

    /**
     * get static field value by field name
     *
     * @param className className
     * @param fieldName fieldName
     * @return result result
     */
    public static Object getStaticFieldObj(String className, String fieldName) {
        Class clazz = getClass(className);
        Object resObj = null;
        if (clazz == null || fieldName == null) {
            return resObj;
        }

        try {
            // 使用getDeclaredField();
            Field field = clazz.getDeclaredField(fieldName);
            AccessibleObject.setAccessible(new AccessibleObject[]{field}, true);
            // For a static field the argument to get is ignored, so passing the Class object works
            // the same as passing null.
            resObj = field.get(clazz);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException
                | SecurityException e) {
            LogC.w(TAG, "Exception in getFieldObj :: IllegalAccessException", false);
        }
        return resObj;
    }

    /**
     * 通过反射调用获取类方法并执行
     *
     * @param obj     方法所在类的实例
     * @param method  方法对象
     * @param objects 调用方法需传递的参数，可以为空
     * @return 返回值
     * @throws UnsupportedOperationException 不支持异常
     */
    public static Object invoke(Object obj, Method method, Object... objects)
            throws UnsupportedOperationException {
        Object resObj = null;

        // A null method, which getMethod returns on any lookup failure, short-circuits to null so
        // the invoke helpers can pass getMethod's result straight in.
        if (method == null) {
            return resObj;
        }

        try {
            AccessibleObject.setAccessible(new AccessibleObject[]{method}, true);
            // Exceptions thrown inside the target method arrive wrapped in
            // InvocationTargetException and end as a null result.
            resObj = method.invoke(obj, objects);
        } catch (IllegalAccessException e) {
            LogC.w(TAG, "Exception in invoke: IllegalAccessException");
        } catch (IllegalArgumentException e) {
            LogC.w(TAG, "Exception in invoke: IllegalArgumentException");
        } catch (InvocationTargetException e) {
            LogC.w(TAG, "Exception in invoke: InvocationTargetException");
        }

        return resObj;
    }

    /**
     * 反射调用obj的方法，obj可以是service、activity等实例,
     *
     * @param receiveObj 方法所在类的实例
     * @param className  类的名称
     * @param methodName 方法名称
     * @param parameters 参数列表
     * @return 执行后的返回值
     */
    public static Object invokeObjectMethod(
            Object receiveObj, String className, String methodName, Object... parameters) {
        // For arguments 3 and "x" the lookup is for methodName(int, String).
        Class[] classList = null;
        if (parameters != null) {
            classList = new Class[parameters.length];
            for (int i = 0, length = classList.length; i < length; i++) {
                //根据传入的参数的类型来设置对应的class
                setClassType(classList, parameters[i], i);
            }
        }

        // Checked only after the types are built; a null receiver returns null without any lookup.
        if (receiveObj == null) {
            LogC.e(TAG, "receiveObj is null.", false);
            return null;
        }

        // The method is looked up on className, not on receiveObj's class, so className must name
        // the class that declares it.
        Class<?> clazz = getClass(className);
        Method method = getMethod(clazz, methodName, classList);
        if (method == null) {
            return null;
        }

        // invoke sets accessibility again, so this step matters only for the warning it can log.
        if (!method.isAccessible()) {
            try {
                AccessibleObject.setAccessible(new AccessibleObject[]{method}, true);
            } catch (SecurityException e) {
                LogC.w(TAG, "Exception in invokeObjectMethod ::SecurityException", false);
            }
        }

        return invoke(receiveObj, method, parameters);
    }

    /**
     * 通过反射调用类的静态方法
     *
     * @param className  类名
     * @param methodName 方法名
     * @param parameters 参数列表
     * @return 执行结果
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Object... parameters) {
        // Same inference as invokeObjectMethod; a null parameters array leaves classList null,
        // which getDeclaredMethod treats as no parameters.
        Class[] classList = null;
        if (parameters != null) {
            classList = new Class[parameters.length];
            for (int i = 0, length = classList.length; i < length; i++) {
                //根据传入的参数的类型来设置对应的class
                setClassType(classList, parameters[i], i);

            }
        }


        Class<?> clazz = getClass(className);
        Method method = getMethod(clazz, methodName, classList);
        if (method == null) {
            return null;
        }

        // A null target means only static methods can be invoked successfully.
        return invoke(null, method, parameters);
    }

    /**
     * 通过反射调用类的静态方法
     *
     * @param className  类名
     * @param methodName 方法名
     * @param classList  参数类型列表
     * @param parameters 参数列表
     * @return 执行结果
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Class<?>[] classList, Object... parameters) {
        // Takes explicit types for parameters that inference cannot express, such as a declared
        // Integer parameter or one typed as an interface or superclass.
        Class<?> clazz = getClass(className);
        Method method = getMethod(clazz, methodName, classList);
        if (method == null) {
            return null;
        }

        return invoke(null, method, parameters);
    }

    public static void setOtherClassType(Class<?>[] classList, Object object, int position) {
        if (classList == null) {
            return;
        }
        if (position < 0 || position >= classList.length) {
            return;
        }
        // Byte, Void and Short map to primitive types; anything else maps to its own runtime
        // class, so an ArrayList argument searches for an ArrayList parameter, not List.
        if (object instanceof Byte) {
            classList[position] = Byte.TYPE;
        } else if (object instanceof Void) {
            classList[position] = Void.TYPE;
        } else if (object instanceof Short) {
            classList[position] = Short.TYPE;
        } else {
            classList[position] = object.getClass();
        }
    }

    /*
     * 根据传入的参数的类型来设置对应的class
     */
    public static void setClassType(Class<?>[] classList, Object object, int position) {
        // Null lists and out-of-range positions are ignored, leaving that slot unchanged.
        if (classList == null) {
            return;
        }
        if (position < 0 || position >= classList.length) {
            return;
        }
        // Handles six boxed types here and passes the rest to setOtherClassType, which repeats the
        // null and range checks.
        if (object instanceof Integer) {
            classList[position] = Integer.TYPE;
        } else if (object instanceof Long) {
            classList[position] = Long.TYPE;
        } else if (object instanceof Double) {
            classList[position] = Double.TYPE;
        } else if (object instanceof Float) {
            classList[position] = Float.TYPE;
        } else if (object instanceof Boolean) {
            classList[position] = Boolean.TYPE;
        } else if (object instanceof Character) {
            classList[position] = Character.TYPE;
        } else {
            setOtherClassType(classList, object, position);
        }
    }

}
