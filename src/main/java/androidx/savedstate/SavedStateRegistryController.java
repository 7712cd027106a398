package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.j_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.q_2;

import internal.IterableMap;
import internal.IterableMapIterator;

import java.util.Map;

public final class SavedStateRegistryController {
    public final Object a;
    public final SavedStateRegistry b;

    public SavedStateRegistryController(SavedStateRegistryOwner savedStateRegistryOwner)
    {
        this.a = savedStateRegistryOwner;
        this.b = new SavedStateRegistry();
    }

    /**
     * Allowed only while the owner's lifecycle is still INITIALIZED, and only once per registry. A
     * second call throws.
     */
    public final void performRestore(Bundle savedState) {
        o_2 _ownerRef = (o_2)this.a;
        q_2 lifecycle = _ownerRef.d();
        if (lifecycle.b != j_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        } else {
            // The Recreator observer is added before the registry is marked restored, even when
            // savedState is null.
            lifecycle.a(new Recreator((SavedStateRegistryOwner) _ownerRef));
            SavedStateRegistry registry = (SavedStateRegistry)this.b;
            if (registry.c) {
                throw new IllegalStateException("SavedStateRegistry was already restored.");
            } else {
                if (savedState != null) {
                    // Only the nested bundle under this key is read. A null savedState leaves b
                    // null, so every consume call returns null.
                    registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
                }
                lifecycle.a(new SavedStateRegistry$1(registry));
                // Set last, so consumeRestoredStateForKey called before this point throws.
                registry.c = true;
            }
        }
    }

    /**
     * Restored entries nobody consumed are copied first, so they survive another save. A provider
     * with the same key then overwrites them.
     */
    public final void performSave(Bundle outBundle) {
        SavedStateRegistry registry = (SavedStateRegistry)this.b;
        Bundle bundle = new Bundle();
        Bundle bundle1 = registry.b;
        if (bundle1 != null) {
            bundle.putAll(bundle1);
        }
        IterableMap providers = registry.a;
        // registered iterator stays valid while providers are added during the save
        IterableMapIterator iteratorWithAdditions = new IterableMapIterator(providers);
        providers.iterators.put(iteratorWithAdditions, Boolean.FALSE);
        while(iteratorWithAdditions.hasNext()) {
            Map.Entry entry = (Map.Entry) iteratorWithAdditions.next();
            bundle.putBundle((String) entry.getKey(), ((SavedStateProvider) entry.getValue()).saveState());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
    }
}
