package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A module the SDK loads at start: it is initialised and names the services it offers.
 */
public abstract class ServiceModule {
    public ServiceModule() {
    }

    public abstract void initialize(Context context);

    public abstract List<ServiceEntry> getServiceEntries(Context context);
}
