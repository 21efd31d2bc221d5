package unnamed;

/** A model kept in a {@link vl1} store; the store tells it when it is cleared. */
public abstract class StoreViewModel {
    /** Called once when the store holding this model is cleared. */
    public void onCleared() {
    }
}
