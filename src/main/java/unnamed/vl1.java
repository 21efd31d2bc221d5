package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** A store of view models by key; clearing it clears every model it holds. */
public class vl1 {
    private final HashMap<String, StoreViewModel> models = new HashMap<>();

    public final StoreViewModel get(String key) {
        return models.get(key);
    }

    /** Stores the model under the key; a model it replaces is cleared. */
    public final void put(String key, StoreViewModel model) {
        StoreViewModel old = models.put(key, model);
        if (old != null && old != model) {
            old.onCleared();
        }
    }

    /** Clears every held model and empties the store. */
    public final void a() {
        ArrayList<StoreViewModel> held = new ArrayList<>(models.values());
        models.clear();
        for (StoreViewModel model : held) {
            model.onCleared();
        }
    }
}
