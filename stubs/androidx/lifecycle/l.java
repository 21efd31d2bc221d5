// Stand-in for the lifecycle library's view-model provider (outside code, under its shrunk name): get-or-create a model in a store.
package androidx.lifecycle;

import unnamed.StoreViewModel;
import unnamed.vl1;

public class l {
  /** Makes a model of the given class when the store has none. */
  public interface b {
    <T extends StoreViewModel> T a(Class<T> modelClass);
  }

  private final vl1 store;
  private final b factory;

  public l(vl1 store, b factory) {
    this.store = store;
    this.factory = factory;
  }

  /** The store's model of this class, made by the factory and kept in the store on first use. */
  public <T extends StoreViewModel> T a(Class<T> modelClass) {
    String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
    StoreViewModel existing = store.get(key);
    if (modelClass.isInstance(existing)) {
      return modelClass.cast(existing);
    }
    T model = factory.a(modelClass);
    store.put(key, model);
    return model;
  }
}
