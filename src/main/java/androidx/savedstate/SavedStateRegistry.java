package androidx.savedstate;

import android.os.Bundle;

import internal.IterableMap;
import internal.IterableMapEntry;

/**
 * c becomes true once performRestore has run. b holds the restored bundle until its keys are
 * consumed, and a holds providers in registration order.
 */
public final class SavedStateRegistry {
    public final IterableMap a = new IterableMap();
    public boolean c;
    public Bundle b;
    public a_2 d;
    public boolean e = true;

    /**
     * Each key can be consumed only once, and later calls return null. The bundle is dropped when
     * empty, so missing state and fully consumed state both give null.
     */
    public final Bundle consumeRestoredStateForKey(String key) {
        if (!this.c) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        }
        Bundle bundle = this.b;
        Bundle bundle2 = null;
        if (bundle != null) {
            bundle2 = bundle.getBundle(key);
            this.b.remove(key);
            if (this.b.isEmpty()) {
                this.b = null;
            }
        }
        return bundle2;
    }

    public final void registerSavedStateProvider(String key, SavedStateProvider provider) {
        IterableMap providers = this.a;
        IterableMapEntry existing = providers.getEntry(key);
        Object previous;
        if (existing != null) {
            previous = existing.value;
        } else {
            // append a new entry at the end of the linked entries
            IterableMapEntry entry = new IterableMapEntry(key, provider);
            // New entries always go last, so performSave visits providers in the order they were
            // registered.
            providers.size++;
            IterableMapEntry last = providers.end;
            if (last == null) {
                providers.start = entry;
                providers.end = entry;
            } else {
                last.next = entry;
                entry.previous = last;
                providers.end = entry;
            }
            previous = null;
        }
        // A duplicate key throws, and the first provider stays registered.
        if (((SavedStateProvider) previous) != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
