/*
 * Maps fixed resource names and types to IDs in the app's package, with each static method
 * delegating to the shared ResourceFinder instance. Most methods pass a constant name and type.
 * getFlymeAdaptedResourceId instead picks the name from the system version that MzSystemUtils
 * reports, or from screen density when that version is outside the handled cases. A returned 0
 * means the resource was not found.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIdLookup {
    /**
     * The finder keeps the first context it was built with, but the lookup itself uses the context
     * passed here.
     */
    public static int getPrimaryResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

    public static int getSecondaryResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

    /**
     * Every branch uses the same resource type; only the name varies. Versions 1 through 6 share
     * one name, and 7 and 8 each get their own. A version of 0, a negative version or one above 8
     * goes to the density check.
     */
    public static int getFlymeAdaptedResourceId(Context context){
        ResourceFinder finder = ResourceFinder.getInstance(context);
        String name, type = StringDecoder.decodeString("").intern();

        int flyme = MzSystemUtils.getFlymeVersion();
        if (flyme > 0 && flyme <= 6) {
            name = StringDecoder.decodeString("").intern();
        } else if (flyme == 7) {
            name =  StringDecoder.decodeString("").intern();
        } else if (flyme == 8){
            name =  StringDecoder.decodeString("").intern();
        }else {
            // Fall back to picking the resource by screen density
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            // String.valueOf on the float density gives text such as "2.625"; keeping at most
            // three characters turns it into "2.6", while "1.5" or "3.0" stay whole.
            if(density.length() > 3){
                density = density.substring(0,3);
            }
            // Four density strings lead to one name and a fifth leads to another. Every other
            // density takes the last name.
            if(StringDecoder.decodeString("").intern().equals(density)
                || StringDecoder.decodeString("").intern().equals(density)
                ||( StringDecoder.decodeString("").intern().equals(density))
                || (StringDecoder.decodeString("").intern().equals(density)))
                name = StringDecoder.decodeString("").intern();
            else if(StringDecoder.decodeString("").intern().equals(density))
                name = StringDecoder.decodeString("").intern();
            else name =  StringDecoder.decodeString("").intern();
        }

        // The chosen name goes with the shared type, so the result is 0 if the package lacks this
        // device's variant.
        return finder.findResourceId(context, name, type);
    }

    public static int getFourthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

    public static int getFifthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }
    public static int getSixthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

    public static int getSeventhResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }
    public static int getEighthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }
    public static int getNinthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }
    public static int getTenthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

    public static int getEleventhResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }
    public static int getTwelfthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }
    /**
     * Like every fixed lookup, the name and type are decoded again on each call before
     * getIdentifier resolves them.
     */
    public static int getThirteenthResourceId(Context context){
        return ResourceFinder.getInstance(context).findResourceId(context,
            StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
    }

}
