package androidx.savedstate;

import androidx.lifecycle.o_2;

/**
 * Implemented by components whose state the controller saves. It extends o_2 because
 * performRestore casts the owner to that type.
 */
public interface SavedStateRegistryOwner extends o_2 {
   SavedStateRegistry getSavedStateRegistry();
}
