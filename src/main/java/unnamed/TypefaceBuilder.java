package unnamed;

import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Makes a Typeface from a font family object through a hidden platform factory, found once by reflection.
 * When the platform lacks it, elementClass and factoryMethod stay null.
 */
public abstract class TypefaceBuilder {
    public static final String TAG = "TypefaceBuilder";
    public Class<?> elementClass;
    public Method factoryMethod;

    public TypefaceBuilder() {
        try {
            Class<?> familyClass = Class.forName("android.graphics.FontFamily");
            factoryMethod = findCreateMethod(familyClass);
            elementClass = familyClass;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TAG, "Unable to collect necessary methods for class " + e.getClass().getName(), e);
            elementClass = null;
            factoryMethod = null;
        }
    }

    public abstract Typeface createTypeface(Object family);

    public abstract Method findCreateMethod(Class<?> familyClass) throws NoSuchMethodException;
}
