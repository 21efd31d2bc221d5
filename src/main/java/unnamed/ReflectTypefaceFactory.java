/*
 * Builds a Typeface by calling a declared static Typeface factory through reflection. That factory
 * takes an array of some element class, a String and two ints. findCreateMethod resolves it for a
 * given element class and makes it accessible; createTypeface wraps one object in a one-element
 * array of the inherited elementClass and invokes the inherited factoryMethod.
 */
package unnamed;

import android.graphics.Typeface;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectTypefaceFactory extends TypefaceBuilder {
    @Override
    public Typeface createTypeface(Object object) {
        try {
            Object typefaceArray = Array.newInstance(elementClass, 1);
            Array.set(typefaceArray, 0, object);
            // A null receiver only works for a static method. The two ints are passed as -1, and
            // checked reflection failures are rethrown unchecked.
            return (Typeface) factoryMethod.invoke(null, typefaceArray, StringDecoder._se_v1("").intern(), -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method findCreateMethod(Class<?> classInstance) throws NoSuchMethodException {
        // A throwaway one-element array is created only to obtain the array Class object needed
        // for the parameter signature.
        Object typefaceArray = Array.newInstance(classInstance, 1);
        Class<?> arrayClass = typefaceArray.getClass();
        Method createMethod = Typeface.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), arrayClass, String.class, int.class, int.class);
        createMethod.setAccessible(true);
        return createMethod;
    }
}
