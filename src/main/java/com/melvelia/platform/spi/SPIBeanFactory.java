/*
 * Builds a registry that maps each assembled super type to a table of string keys and
 * implementation classes, read from property files named META-INF/<super type name> on the
 * classpath. It then creates beans by key and fills their @Parameter-annotated fields from a JSON
 * configuration. assembly or doAssembly must run for a super type before create can find anything
 * there. The fields to inject for each bean class are found once by reflection and cached in
 * clazzParameterMap. set resolves each field's value from JSON, lets a system property or
 * environment variable override it, and converts numbers and arrays to the field's type.
 */
package com.melvelia.platform.spi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.melvelia.platform.logger.QXWZLogger;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 从 classpath 的 META-INF/{SuperType 全名} 文件中装配 type 与实现类的对应关系，
 * 并按 {@link Parameter} 注解为创建的 bean 注入参数。
 */
public class SPIBeanFactory {
    /**
     * Prefix for each class loader line that getClassLoader prints while it walks the loader
     * chain.
     */
    private static final String LOADER_KEY = "  |--loader: ";
    /**
     * 对应的类缓存
     * 类型：SuperType -> (type, bean Class)
     */
    private static volatile Map<Class<?>,
            Map<String, Class<?>>> classMapHashMap = new HashMap<>();
    /**
     * class参数缓存
     */
    static final ConcurrentHashMap<Class<?>, Map<Field, Parameter>>
            clazzParameterMap = new ConcurrentHashMap<>();

    /**
     * @param classes 装配Class
     */
    public static void assembly(Class<?>... classes) {
        // 加载文件
        for (Class<?> aClass : classes)
            doAssembly(aClass);
        // Runs once after all given classes are loaded, and prints the whole registry, including
        // super types assembled by earlier calls.
        printLog();
    }

    /**
     * A null or blank configure skips injection entirely, so system property and environment
     * overrides are not applied either. Unparseable JSON is logged and likewise leaves the bean
     * untouched.
     */
    public static void awareParameters(Object bean, String configure) {
        if (configure == null || configure.trim().equals(""))
            return;
        JsonObject jsonObject = null;
        try {
            jsonObject = new JsonParser().parse(
                    configure
            ).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            QXWZLogger.w("QXWZSDK",
                    "[SPIBeanFactory] Failed to aware parameters of the bean " +
                            "of type: " + bean.getClass() +
                            ", for the configText was decoded syntaxException. configure: " +
                            configure);
        }
        if (jsonObject == null)
            return;
        Class<?> aClass = bean.getClass();
        // The first bean of a class triggers the reflective scan. The map is read back from the
        // cache because putIfAbsent in maintainParametersClazz may have kept another thread's map.
        Map<Field, Parameter> fieldParameterMap = clazzParameterMap.get(aClass);
        if (fieldParameterMap == null) {
            maintainParametersClazz(aClass);
            fieldParameterMap = clazzParameterMap.get(aClass);
        }
        // A class with no usable @Parameter fields caches an empty map, so later beans of that
        // class skip injection at this point.
        if (fieldParameterMap.size() == 0)
            return;
        for (Map.Entry<Field, Parameter> entry : fieldParameterMap.entrySet()) {
            set(entry.getKey(), bean, entry.getValue(), jsonObject);
        }
    }

    /**
     * Each element is decoded and then joined with an empty string. A JSON null becomes the text
     * "null", a number keeps its textual form, and booleans become "true" or "false".
     */
    private static String[] castToStringArray(JsonArray resultObj) {
        String[] strings = new String[resultObj.size()];
        int i = 0;
        for (JsonElement element : resultObj) {
            strings[i++] = "" + decodeResultValue(element);
        }
        return strings;
    }

    /**
     * 转换成目标type
     */
    private static Object castToType(Class<?> type, String value) {
        // Used only for system property and environment strings. A blank string, and any field
        // type other than String and the five numeric types (for example boolean), give null, so
        // no override happens. Text such as "abc" for an int field makes Integer.valueOf throw
        // NumberFormatException.
        if (value == null || value.trim().equals(""))
            return null;
        if (type == String.class)
            return (value);
        Number number = null;
        if (type == Integer.class || type == Integer.TYPE) {
            number = Integer.valueOf(value);
        }
        if (type == Short.class || type == Short.TYPE) {
            number = Short.valueOf(value);
        }
        if (type == Long.class || type == Long.TYPE) {
            number = Long.valueOf(value);
        }
        if (type == Float.class || type == Float.TYPE) {
            number = Float.valueOf(value);
        }
        if (type == Double.class || type == Double.TYPE) {
            number = Double.valueOf(value);
        }
        return number;
    }

    /**
     * SuperType 类下的 type 实例
     *
     * @param superType Class IInterface
     * @param type      type
     * @param <E>       实例类型
     * @return 实例
     */
    public static <E> E create(Class<E> superType, String type) {
        // Passes a null configure, so the bean keeps the values its constructor set.
        return create(superType, type, null);
    }

    /**
     * SuperType 类下的 type 实例
     *
     * @param superType Class IInterface
     * @param type      type
     * @param configure bean 参数配置信息
     * @param <E>       实例类型
     * @return 实例
     */
    public static <E> E create(Class<E> superType, String type, String configure) {
        // Null when the super type was never assembled or has no entry for this key.
        final Class<? extends E> beanClass = getBeanClass(superType, type);
        if (beanClass != null) {
            Object bean = null;
            try {
                // Requires an accessible no-argument constructor. Any failure here is logged and
                // null is returned, so no partly built bean escapes.
                bean = beanClass.newInstance();
            } catch (Exception e) {
                QXWZLogger.w("QXWZSDK", "[SPIBeanFactory] Failed to create bean, " +
                        "for the Class[" + beanClass.getName() + "] " +
                        "doesn't has zero parameter constructor. For detail: " +
                        e.getMessage()
                );
                return null;
            }
            // Injection runs after construction, so constructor defaults survive for fields the
            // configuration and overrides do not supply.
            awareParameters(bean, configure);
            // The cast relies on the property file naming a class that implements superType;
            // doAssembly only loads the class by name.
            return (E) bean;
        } else {
            QXWZLogger.w("QXWZSDK", "[SPIBeanFactory] Failed to create bean, SuperType: " + superType + ", type: " + type + ", configure:" + configure);
        }

        return null;
    }

    /**
     * Converts a parsed number to the field's numeric type with the standard narrowing, so 3.7
     * becomes 3 for an int field. Any other field type receives a Double.
     */
    private static Object decodeNumberValue(Number resultObj, Class<?> fielType) {
        if (fielType == Integer.class || fielType == Integer.TYPE)
            return resultObj.intValue();

        if (fielType == Short.class || fielType == Short.TYPE)
            return resultObj.shortValue();

        if (fielType == Long.class || fielType == Long.TYPE)
            return resultObj.longValue();

        if (fielType == Float.class || fielType == Float.TYPE)
            return resultObj.floatValue();

        if (fielType == Double.class || fielType == Double.TYPE)
            return resultObj.doubleValue();
        return resultObj.doubleValue();
    }

    /**
     * Primitives become String, Boolean or Number. JSON null becomes null, which leaves the field
     * unset, arrays become String[], and objects become their JSON text.
     */
    private static Object decodeResultValue(JsonElement element) {
        return (element.isJsonPrimitive()) ? getPrimitiveValue((JsonPrimitive) element) :
                (element.isJsonNull()) ? null : (element.isJsonArray()) ?
                        castToStringArray(element.getAsJsonArray())
                        : element.toString();
    }

    /**
     * 从 classpath:META-INF/{接口全名} 文件中加载 type=实现类 的对应关系
     *
     * @param aClass 接口Clazz Class
     */
    public static void doAssembly(Class<?> aClass) {
        // Entries from every matching resource are merged into this single map. A key repeated in
        // a later file overwrites the earlier class.
        Map<String, Class<?>> classMap = new HashMap<>();
        // load
        try {
            Properties p = new Properties();
            // names[0] appears only in the log message. The resource path used for the lookup is
            // names[1].
            String[] names = new String[]{aClass.getName(), "META-INF/" + aClass.getName()};
            String name = names[1];
            try {
                // The system class loader is tried first. getClassLoader is used only when it
                // finds no resource at all.
                Enumeration<URL> resources = ClassLoader.getSystemResources(name);
                if (!resources.hasMoreElements()) {
                    System.out.format("[SPIBeanFactory] @%s Failed to load resources: %s. \n", names[1], names[0]);
                    resources = getClassLoader().getResources(names[1]);
                }
                while (resources.hasMoreElements()) {
                    InputStream in = null;
                    try {
                        in = resources.nextElement().openStream();
                        p.load(in);
                        Iterator<Object> keys = p.keySet().iterator();
                        while (keys.hasNext()) {
                            Object key = keys.next();
                            try {
                                // A class that cannot be found is printed and skipped, while the
                                // remaining keys of the file are still registered.
                                Class<?> aClass2 = Class.forName(p.getProperty(key.toString()));
                                classMap.put(key.toString(), aClass2);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        // A new Properties object is created for each resource, so keys read from
                        // one file are not iterated again for the next.
                        p = new Properties();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty map is stored even when no resource was found, so getBeanClass then returns an
        // empty table rather than null.
        classMapHashMap.put(aClass, classMap);

    }

    /**
     * 得到执行bean Class
     *
     * @param e    super Type
     * @param type type
     * @param <T>  type
     * @return 特性化 Class IInterface
     */
    public static <T> Class<? extends T> getBeanClass(Class<T> e, String type) {
        // Builds a full copy of the table on every call, then picks the one key.
        Map<String, Class<? extends T>> hashMap = getBeanClass(e);
        return (hashMap != null && hashMap.containsKey(type)) ? hashMap.get(type) : null;
    }

    /**
     * 得到执行bean Class
     *
     * @param e   super Type
     * @param <T> type
     * @return 特性化 Class IInterface
     */
    public static <T> Map<String, Class<? extends T>> getBeanClass(Class<T> e) {
        Map<String, Class<? extends T>> hashMap1 = null;
        // Null only when doAssembly never ran for this exact class object.
        Map<String, Class<?>> hashMap = classMapHashMap.get(e);
        if (hashMap == null)
            return null;
        // A new map is returned, so callers can modify it without touching the registry. The
        // entries are cast without checking them against e.
        hashMap1 = new HashMap<>(hashMap.size());
        for (String key : hashMap.keySet()) {
            hashMap1.put(key, (Class<? extends T>) hashMap.get(key));
        }
        return hashMap1;
    }

    public static ClassLoader getClassLoader() {
        ClassLoader loader = SPIBeanFactory.class.getClassLoader();
        System.out.println(LOADER_KEY + loader.toString());
        if (loader instanceof URLClassLoader) {
            return loader;
        }
        while (loader != ClassLoader.getSystemClassLoader()) {
            if (loader.getParent() == null)
                break;
            if (loader.getParent() instanceof URLClassLoader) {
                break;
            }
            loader = loader.getParent();
            System.out.println(LOADER_KEY + loader.toString());
        }
        if (loader != ClassLoader.getSystemClassLoader() && loader.getParent() != null)
            loader = loader.getParent();
        System.out.println(LOADER_KEY + loader.toString());
        return loader;
    }

    //////////////////////////////////////////////
    //
    //  格式化inject
    //
    //////////////////////////////////////////////

    /**
     * 从  JsonObject  value  中获得value
     *
     * @param jsonObject 文件
     * @param name       value name(path)
     * @return 文件可用value
     */
    private static Object getParameter(JsonObject jsonObject, String name) {
        // An exact key match wins, so a key that itself contains a dot is read directly. Otherwise
        // "server.port" walks {"server":{"port":8080}} and yields the number 8080. A missing or
        // non-object step throws, and the catch turns that into null.
        if (jsonObject == null)
            return null;
        try {
            JsonElement resultObj = null;
            if (jsonObject.has(name)) {
                resultObj = jsonObject.get(name);
            } else if (name.contains(".")) {
                String[] split = name.split("\\.");
                for (int i = 0; i < split.length - 1; i++) {
                    jsonObject = jsonObject.getAsJsonObject(split[i]);
                }
                resultObj = jsonObject.get(split[split.length - 1]);
                name = split[split.length - 1];
            }
            if (resultObj == null)
                return null;
            return decodeResultValue(resultObj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Numbers stay as Number here so that set can convert them to the field's declared type later.
     */
    private static Object getPrimitiveValue(JsonPrimitive primitive) {
        if (primitive.isString()) {
            return primitive.getAsString();
        } else if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        return primitive.toString();
    }

    /**
     * Class 参数缓存
     *
     * @param aClass class
     */
    private static void maintainParametersClazz(Class<?> aClass) {
        // Walks from the class up to, but not including, Object. The LinkedHashMap keeps subclass
        // fields before superclass fields, and static or final fields are never injected.
        LinkedHashMap<Field, Parameter> fieldParameterLinkedHashMap = new LinkedHashMap<>();
        Field[] declaredFields;
        int modifiers;
        Class<?> tmp = aClass;
        while (tmp != Object.class) {

            declaredFields = tmp.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                modifiers = declaredField.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
                    continue;
                Parameter annotation = declaredField.getAnnotation(Parameter.class);
                if (annotation != null)
                    fieldParameterLinkedHashMap.put(declaredField, annotation);
            }
            tmp = tmp.getSuperclass();
        }
        // When another thread cached this class first, its map is kept and the printout is
        // skipped, so each class is printed only once.
        Map<Field, Parameter> fieldParameterMap = clazzParameterMap.putIfAbsent(aClass, fieldParameterLinkedHashMap);
        if (fieldParameterMap == null) {
            System.out.println(String.format(
                    "====================  // SPIBeanFactory: %s    ====================",
                    aClass.getName()));
            System.out.println(String.format("Parameter[%s]: ", aClass.getName()));

            for (Map.Entry<Field, Parameter> entry : fieldParameterLinkedHashMap.entrySet()) {
                // A blank desc falls back to the parameter key in the printed line.
                System.out.println(String.format("\t|-> [%20s | %20s => %s] ", entry.getValue().value(),
                        entry.getKey().getType().getName(),
                        entry.getValue().desc().equals("") ? entry.getValue().value() : entry.getValue().desc()));
            }
            System.out.println(String.format("====================     SPIBeanFactory: %s // ====================", aClass.getName()));
        }
    }

    private static void printLog() {
        // Prints one line per super type with its entry count, then one key=class line for each
        // entry.
        if (classMapHashMap == null)
            return;
        StringBuilder builder = new StringBuilder(200);
        builder.append("\n" + "==================== [ SPIBeanFactory" + " ====================" + "\n");
        for (Map.Entry<Class<?>, Map<String, Class<?>>> entry : classMapHashMap.entrySet()) {
            builder.append(String.format("%6s|-%s=%d\n", "", entry.getKey().getSimpleName(), entry.getValue().size()));
            for (String s : entry.getValue().keySet()) {
                builder.append(String.format("%10s|-%10s=%s\n", "", s, entry.getValue().get(s).getName()));
            }
        }
        builder.append("==================== " + "SPIBeanFactory" + " ] ====================" + "\n");
        System.out.print(builder.toString());
    }

    /**
     * 将value 值 赋值给<b>filed</b>filed所属的类实例<b>bean</b>
     *
     * @param field         filed
     * @param bean          实力
     * @param parameter     注解
     * @param properJsonObj jsonObj
     */
    private static void set(Field field, Object bean, Parameter parameter, JsonObject properJsonObj) {
        // The JSON value is read first. A system property with the same name, or failing that the
        // environment variable, replaces it when castToType accepts it. Example: JSON
        // {"timeout":5} together with -Dtimeout=10 leaves an int field at 10.
        final String value1 = parameter.value();
        Object aValue = getParameter(properJsonObj, value1);
        String propertyBa = System.getProperty(value1, System.getenv(value1));
        Object value = castToType(field.getType(), propertyBa);
        if (value != null) {
            aValue = value;
        }
        // With no value from any source, the field keeps whatever the constructor set.
        if (aValue == null)
            return;
        try {
            field.setAccessible(true);
            // Only JSON arrays reach this branch, as String[] from castToStringArray.
            if (aValue.getClass().isArray()) {
                int length = Array.getLength(aValue);
                // Null when the field is not an array, so numberArray is false and list elements
                // stay strings.
                Class<?> componentType = field.getType().getComponentType();
                // Boxed component types such as Integer or Double and the numeric primitive types
                // count as numeric here; other elements are stored as they are.
                boolean numberArray = componentType != null
                        && (Number.class.isAssignableFrom(componentType)
                        || (componentType.isPrimitive() && componentType != Boolean.TYPE
                        && componentType != Character.TYPE));
                // 如果是数组
                Object rst;  // 转换成要求的形式
                // Each numeric element is parsed as a double and then narrowed. For example,
                // ["1","2.9"] fills an int[] field with {1,2]. A non-numeric element throws and is
                // reported by the catch.
                if (field.getType().isArray()) {

                    rst = Array.newInstance(componentType, length);

                    for (int i = 0; i < length; i++) {
                        Object value2 = Array.get(aValue, i);
                        value2 = (numberArray) ? (decodeNumberValue(Double.parseDouble(String.valueOf(value2)), componentType))
                                : value2;
                        Array.set(rst, i, value2);
                    }

                } else {

                    // 转换成 list
                    rst = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        Object value2 = Array.get(aValue, i);
                        value2 = (numberArray) ? (decodeNumberValue(Double.parseDouble(String.valueOf(value2)), componentType))
                                : value2;
                        ((ArrayList<Object>) rst).add(value2);
                    }

                }
                aValue = rst;
            } else if (aValue instanceof Number) {
                // A scalar JSON number is narrowed the same way, while strings and booleans pass
                // through unchanged.
                aValue = decodeNumberValue((Number) aValue, field.getType());
            }
            // A type mismatch throws IllegalArgumentException. It is printed, and that field is
            // left unchanged while the other fields are still set.
            field.set(bean, aValue);
        } catch (Exception e) {
            System.out.println(String.format(
                    "[SPIBeanFactory] Failed to setter failed's value." +
                            " filed: [%s], value:[%s]. for that:[%s].",
                    parameter.value(),
                    aValue,
                    e.getClass().getName() + ":" + e.getMessage()
            ));
        }
    }

}
