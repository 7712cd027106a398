package androidx.savedstate;

import android.os.Bundle;

import activity.ActivityRef;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The value of a picks the behaviour. With 1, b is the ActivityRef and saveState returns an empty
 * bundle. With 0, b is a set of class names, and the constructor registers this under the
 * Restarter key, which throws if that key is taken.
 */
public final class a_2 implements SavedStateProvider
{

    public final int a;
    public final Object b;

    public a_2(ActivityRef activityRef) {
        a = 1;
        this.b = activityRef;
    }

    public a_2(SavedStateRegistry registry) {
        a = 0;
        this.b = new HashSet();
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState()
    {
        switch (a) {
            default:
                ActivityRef ref = (ActivityRef) b;
                Bundle bundle = new Bundle();
                ref.getDelegate().getClass();
                return bundle;

            case 0:
                Bundle bundle1 = new Bundle();
                // The set is copied into a list so it can be stored under "classes_to_restore".
                ArrayList arraylist = new ArrayList((HashSet) this.b);
                bundle1.putStringArrayList("classes_to_restore", arraylist);
                return bundle1;


        }
    }
}
