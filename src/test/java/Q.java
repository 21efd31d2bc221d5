import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceEntry;
import unnamed.ServiceModule;

/**
 * A service module for the module-discovery test. Its name is one letter in the default package: the
 * loader splits meta-data keys by a hidden separator (""), so only such a key names a loadable class.
 */
public class Q extends ServiceModule {
    public static Context initializedWith;

    @Override
    public void initialize(Context context) {
        initializedWith = context;
    }

    @Override
    public List<ServiceEntry> getServiceEntries(Context context) {
        List<ServiceEntry> entries = new ArrayList<>();
        entries.add(new ServiceEntry(Runnable.class, Thread.class));
        entries.add(new ServiceEntry(CharSequence.class, String.class));
        return entries;
    }
}
